/*
 * Finishes a recording on a background thread by writing the stop time and total time to the
 * database and stopping the tracking service; back on the UI thread it may open the completion
 * screen. params[0] is the result type, params[1] the track id and params[2] the total elapsed
 * time. Only the type is passed on to openCompleteActivity.
 */
package com.obdalix.antphero.Bike.Complete;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.Service.ExplogsWalkService;
import com.obdalix.explogs.database.TrackDao;

public class StopTrackingTask extends AsyncTask<String, String, String[]> {

	private Context context;
	private TrackDao database;
	private ProgressDialog progressDialog;
	private String message;

	public StopTrackingTask(Context context, String message) {
		super();
		this.context = context;
		database = new TrackDao(((ExplogsWalkApplication) context.getApplicationContext()).getDatabase());
		this.message = message;
	}

	protected String[] updateStopTime(String... params) {
		// Type 0 stamps the track's stop time and saves the total time, type 1 saves only the
		// total time, and any other value writes nothing; the service is stopped for every type.
		int resultType = Integer.parseInt(params[0]);

		ContentValues data = new ContentValues();
		switch (resultType) {
			case 0:
				data.put("track_stoptime", System.currentTimeMillis());
				database.updateTrack(data, Long.parseLong(params[1]));

				// Cleared so that the stop time column is not sent with the location update.
				data.clear();
				data.put("location_total_time", params[2]);
				try {
					// Any failure here, such as a track with no last location, is ignored, and the
					// total time is then not saved.
					long locationId = database.findLastLocation(Long.parseLong(params[1])).getLocationId();
					database.updateLocationById(data, locationId);
				} catch (Exception ignore) {
				}
				break;
			case 1:
				data.put("location_total_time", params[2]);
				try {
					long locationId = database.findLastLocation(Long.parseLong(params[1])).getLocationId();
					database.updateLocationById(data, locationId);
				} catch (Exception ignore) {
				}
				break;
			default:
				break;
		}

		Intent intent = new Intent(context, ExplogsWalkService.class);
		context.stopService(intent);

		return new String[] { params[0] };
	}

	/**
	 * Only type 0 opens CompleteActivity, tagged with the action that ExportTrackTask later
	 * checks, and finishes the current Activity, so the context must be an Activity; other types
	 * only close the dialog.
	 */
	protected void openCompleteActivity(String[] result) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignore) {
			}
		}

		int resultType = Integer.parseInt(result[0]);
		switch (resultType) {
			case 0:
				Intent intent = new Intent(context, CompleteActivity.class);
				intent.setAction("com.obdalix.biketrack.record.complete");
				context.startActivity(intent);

				((Activity) context).finish();
				break;
			default:
				break;
		}

		super.onPostExecute(result);
	}

	@Override
	protected String[] doInBackground(String... params) {
		return updateStopTime(params);
	}

	@Override
	protected void onPostExecute(String[] result) {
		openCompleteActivity(result);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}

		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Errors from show() are ignored so that the background work still runs.
		try {
			progressDialog.show();
		} catch (Exception ignore) {
		}

		super.onPreExecute();
	}
}
