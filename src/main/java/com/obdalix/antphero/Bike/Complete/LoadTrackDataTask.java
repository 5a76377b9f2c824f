/*
 * Loads a track and summary figures from its last location on a background thread, then hands the
 * track to the CompleteActivity that started the task. The track id arrives as params[0].
 * loadTrackData fills the track field, and deliverResult reads it on the UI thread after
 * dismissing the spinner shown in onPreExecute.
 */
package com.obdalix.antphero.Bike.Complete;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;

import java.util.HashMap;

public class LoadTrackDataTask extends AsyncTask<String, String, String> {

	private Context context;
	private TrackDao database;
	/**
	 * Written on the background thread and read in deliverResult; AsyncTask runs onPostExecute
	 * after doInBackground has finished, so the value is ready there.
	 */
	private TrackRecord track;
	private ProgressDialog progressDialog;

	public LoadTrackDataTask(Context context) {
		super();
		this.context = context;
		database = new TrackDao(((ExplogsWalkApplication) context
				.getApplicationContext()).getDatabase());
	}

	private void loadTrackData(long trackId) {
		track = database.queryTrack(trackId);
		// The last location carries the running totals, so its values describe the whole track.
		LocationDataBean lastLocation = database.findLastLocation(trackId);
		HashMap<String, Object> extraInfo = new HashMap<String, Object>();

		if (lastLocation != null) {
			extraInfo.put("location_total_distance",
					lastLocation.getTotalDistance());
			extraInfo.put("location_total_time",
					lastLocation.getTotalTime());
			extraInfo.put("location_elevation_max",
					lastLocation.getElevationMax());
			extraInfo.put("location_event_flag",
					database.countEventFlags(trackId));
		} else {
			// With no recorded location, zeros are stored, boxed as Double, Long, Double and
			// Integer, so code reading the map finds every key present.
			extraInfo.put("location_total_distance",
					(double) 0);
			extraInfo.put("location_total_time",
					(long) 0);
			extraInfo.put("location_elevation_max",
					(double) 0);
			extraInfo.put("location_event_flag",
					0);
		}

		track.setExtraData(extraInfo);
	}

	protected String loadInBackground(String... params) {
		long trackId = Long.parseLong(params[0]);
		loadTrackData(trackId);
		return null;
	}

	/**
	 * The context must be a CompleteActivity. The result argument is always null and is not used.
	 */
	protected void deliverResult(String result) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} catch (Exception ignore) {
		}

		((CompleteActivity) context).showTrack(track);
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}

		progressDialog.setMessage(context
				.getString(R.string.progress_dialog_data_preparation));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		super.onPreExecute();
	}
}
