/*
 * Loads the summary of the last recorded track on a background thread and fills CompleteActivity's
 * stats and title hint. The constructor looks up the views under the given parent. doInBackground
 * goes through loadTrackInBackground to loadTrack, and onPostExecute hands the result to
 * showTrackInfo. A spinner opens in onPreExecute and is cancelled in showTrackInfo. The track id
 * always comes from the "LastUsedTrackId" preference, so any arguments passed to execute are
 * ignored.
 */
package com.obdalix.antphero.Bike.Complete;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.util.Utils;
import com.obdalix.util.DateFormatter;

import java.util.HashMap;
import java.util.Map;

public class TrackInfoLoadTask extends AsyncTask {

	private ProgressDialog progressDialog;
	private TrackDao trackDatabase;
	private SharedPreferences preferences;
	private Context context;
	private EditText titleEdit;
	private TextView distanceView;
	private TextView timeView;
	private TextView elevationView;
	private TextView waypointView;

	public TrackInfoLoadTask(Context context, ViewGroup parent) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		trackDatabase = new TrackDao(((ExplogsWalkApplication) context.getApplicationContext()).getDatabase());
		titleEdit = (EditText) parent.findViewById(R.id.complete_edittext_title);
		distanceView = (TextView) parent.findViewById(R.id.complete_moving_distance);
		timeView = (TextView) parent.findViewById(R.id.complete_moving_time);
		elevationView = (TextView) parent.findViewById(R.id.complete_max_elevation);
		waypointView = (TextView) parent.findViewById(R.id.complete_waypoint);
	}

	/**
	 * Combines the track's last stored location with its event-flag count. When no location
	 * exists, a new empty bean is returned instead, so this method never returns null.
	 */
	private LocationDataBean loadTrack(long trackId) {
		LocationDataBean location = trackDatabase.findLastLocation(trackId);

		// The title hint is the current time, formatted when the summary loads.
		String startedAt = DateFormatter.formatDate(System.currentTimeMillis());

		Map<String, Object> trackImportantData = new HashMap<String, Object>();
		trackImportantData.put("track_title", startedAt);
		trackImportantData.put("location_event_flag", trackDatabase.countEventFlags(trackId));

		if (location == null) {
			location = new LocationDataBean(LocationManager.NETWORK_PROVIDER);
		}

		location.setTransientData(trackImportantData);

		return location;

	}

	protected LocationDataBean loadTrackInBackground(String... parameter) {
		long trackId = preferences.getLong("LastUsedTrackId", 0);
		return loadTrack(trackId);
	}

	@SuppressWarnings("unchecked")
	protected void showTrackInfo(LocationDataBean location) {
		super.onPostExecute(location);

		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} catch (Exception e) {
			// do nothing
		}

		String[] distanceUnitArray = context.getResources().getStringArray(R.array.DistanceUnitArray);
		// The unit preference indexes DistanceUnitArray. Only "km" and "mi" get a conversion code,
		// and any other unit gets -1.
		String unit = distanceUnitArray[Integer.valueOf(preferences.getString(context.getString(R.string.AttributeKeyUnit), "0"))];
		int unitCode = -1;
		if (unit.equalsIgnoreCase("km")) {
			unitCode = 2;
		} else if (unit.equalsIgnoreCase("mi")) {
			unitCode = 3;
		}

		if (location != null) {
			double totalDistance = location.getTotalDistance();
			double distance = Utils.convertDistance(unitCode, totalDistance);
			// This hint is the title saveTrack uses when the user leaves the title field empty.
			titleEdit.setHint((String) location.getTransientData().get("track_title"));
			distanceView.setText(Utils.roundTo(distance, 3.0) + " " + unit);
			timeView.setText(Utils.formatDuration(location.getTotalTime()));
			elevationView.setText(Utils.roundTo(location.getElevationMax(), 3.0) + " m");
			waypointView.setText(String.valueOf((Integer) location.getTransientData().get("location_event_flag")));
		} else {
			titleEdit.setHint(DateFormatter.formatDate(System.currentTimeMillis()));
			elevationView.setText("0 m");
			waypointView.setText(0);
			distanceView.setText(context.getString(R.string.dashboard_distance_default_value) + " " + unit);
			timeView.setText(context.getString(R.string.dashboard_time_default_value));
		}
	}

	protected Object doInBackground(Object... params) {
		// The cast holds because CompleteActivity runs execute with a String array, and Java
		// passes that array itself as the varargs parameter.
		return loadTrackInBackground((String[]) params);
	}
	protected void onPostExecute(Object location) {
		showTrackInfo((LocationDataBean) location);
	}
	@Override
	protected void onPreExecute() {
		// The constructor leaves the dialog null, so the first run creates it. It cannot be
		// cancelled, which keeps it up until loading ends, and a failure to show it is ignored.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(context.getString(R.string.progress_dialog_import_address));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		try {
			progressDialog.show();
		} catch (Exception e) {
			// do nothing
		}
		super.onPreExecute();
	}

}
