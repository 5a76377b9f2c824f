package com.obdalix.antphero.Bike.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.graph.ElevationGraph;
import com.obdalix.antphero.Bike.graph.SpeedGraph;
import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.TrackDao;

import java.util.ArrayList;

/**
 * Runs the recording screen's database work off the UI thread, showing the progress view meanwhile.
 * Type "0" (with the track id as second parameter) loads the track into the elevation and speed
 * graphs; type "1" saves the event given to the constructor, flagging the location it stands at.
 */
public class SaveEventTask extends AsyncTask<String, Void, Void> {
	private final View progressView;
	private final TrackDao database;
	private ElevationGraph elevationGraph;
	private SpeedGraph speedGraph;
	private EventDataBean event;

	public SaveEventTask(Context context, View progressView, ElevationGraph elevationGraph, SpeedGraph speedGraph) {
		this(context, progressView);
		this.elevationGraph = elevationGraph;
		this.speedGraph = speedGraph;
	}

	public SaveEventTask(Context context, View progressView, EventDataBean event) {
		this(context, progressView);
		this.event = event;
	}

	private SaveEventTask(Context context, View progressView) {
		this.progressView = progressView;
		database = new TrackDao(((ExplogsWalkApplication) context.getApplicationContext()).getDatabase());
	}

	@Override
	protected void onPreExecute() {
		if (progressView != null)
			progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(String... params) {
		if ("1".equals(params[0])) {
			ArrayList events = new ArrayList();
			events.add(event);
			database.insertEventPictures(events, event.getTrackId());
		} else {
			long trackId = Long.parseLong(params[1]);
			if (elevationGraph != null) {
				elevationGraph.setTrackId(trackId);
				elevationGraph.refresh();
			}
			if (speedGraph != null) {
				speedGraph.setTrackId(trackId);
				speedGraph.refresh();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progressView != null)
			progressView.setVisibility(View.GONE);
	}
}
