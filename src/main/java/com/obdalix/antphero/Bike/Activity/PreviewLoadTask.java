/*
 * Loads one stored track for Preview off the UI thread and starts playback with it. onPreExecute
 * shows the optional progress view. doInBackground calls loadTrack, which reads the track's
 * locations and start time from the track database. onPostExecute then calls showResult on the UI
 * thread, which hides the progress view, sets the start-time label, adds the points and starts
 * playback.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.AsyncTask;
import android.view.View;

import com.obdalix.explogs.util.Utils;

import java.util.ArrayList;

class PreviewLoadTask extends AsyncTask<String, Void, Void> {
	final Preview preview;

	private ArrayList points;
	private View progressView;
	/**
	 * Stays 0 until loadTrack reads the stored start time.
	 */
	private long startTime = 0;

	public PreviewLoadTask(Preview preview, View progressView) {
		this.preview = preview;
		this.progressView = progressView;
	}

	/**
	 * params[0] must be a decimal track id; otherwise parseLong throws.
	 */
	protected Void loadTrack(String... params) {
		preview.trackId = Long.parseLong(params[0]);

		points = preview.trackDatabase.queryLocations(preview.trackId);
		startTime = preview.trackDatabase.queryTrack(preview.trackId)
				.getStartTime();
		return null;
	}

	protected void showResult(Void result) {
		if(progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		preview.startTime.setText(Utils.formatClock(startTime));
		preview.addRoutePoints(points);
		preview.startPlayback();
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(String... params) {
		return loadTrack(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
	
	 @Override
    protected void onPreExecute() {
		if(progressView != null)
			progressView.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
