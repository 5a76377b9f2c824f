/*
 * Saves edits made to a finished track and optionally shares it, doing the database and network
 * work on a background thread behind a modal spinner. The track row is updated first. When a share
 * flag is set, the track is also written as KML into a folder named after the sanitized title and
 * uploaded as a feed, and the feed URL is added to the message sent to the SNS and Twitter
 * clients. The pair of action and update outcome then drives a toast and closes the hosting
 * Activity on the UI thread.
 */
package com.obdalix.antphero.Bike.Complete;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.obdalix.common.model.Feed;
import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.SNS.SnsPoster;
import com.obdalix.antphero.Bike.SNS.TwitterClient;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.api.ApiClient;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.export.KmlExporter;
import com.obdalix.explogs.export.TrackData;
import com.obdalix.explogs.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class ExportTrackTask extends AsyncTask<String, String, String[]> {

	/**
	 * Locations of the track most recently passed to writeKml, refilled on each export.
	 */
	private ArrayList<LocationDataBean> points = null;
	private Context context;
	private TrackDao database;
	private SharedPreferences preferences;
	private ProgressDialog progressDialog;
	/**
	 * Built around kmlData, so every setter called on kmlData in writeKml shapes what export()
	 * writes; both objects are reused across calls, with their fields overwritten for each export.
	 */
	private KmlExporter kmlWriter;
	private TrackData kmlData;

	public ExportTrackTask(Context context) {
		super();
		this.context = context;
		// The application context must be an ExplogsWalkApplication, whose database backs every
		// track query and update in this task.
		database = new TrackDao(((ExplogsWalkApplication) context
				.getApplicationContext()).getDatabase());
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		kmlData = new TrackData();
		kmlWriter = new KmlExporter(kmlData);
	}

	/**
	 * Picks a base name that does not collide, then exports and uploads. Every file in exportDir
	 * whose name starts with fileName counts once, so with Walk.kml and Walk_1.kml present the
	 * name becomes Walk_2. A failure while scanning is printed and the unchanged name is used. The
	 * export is always flagged as recorded to storage.
	 */
	private String exportTrack(long trackId, String fileName,
			String exportDir, String description) {
		try {
			// Append a counter when files with the same name already exist
			int sameNameCount = 0;
			File baseDir = new File(exportDir);
			baseDir.mkdirs();

			// listFiles returns null when the path is not a readable directory, which leaves the
			// count at zero.
			File[] files = baseDir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.getName().startsWith(fileName))
						sameNameCount++;
				}
			}

			if (sameNameCount > 0)
				fileName = fileName + '_' + sameNameCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exportAndUpload(trackId, fileName, exportDir, true, description);
	}

	private String exportAndUpload(long trackId, String fileName,
			String exportDir, boolean exportToSdcard, String description) {
		String uploadedUrl = null;
		boolean result = false;

		result = this.writeKml(trackId, fileName, exportDir, exportToSdcard);

		String kmlFile = "/" + fileName + ".kml";
		if (!result)
			uploadedUrl = "fail";
		else {
			TrackRecord track = database.queryTrack(trackId);
			Feed feed = new Feed();

			feed.setTitle(track.getTitle());
			feed.setMessage(track.getDescription());
			feed.setApplicationType(7L);
			feed.setApplicationName("Antphero Walk");

			// A missing login token is sent as an empty string and a missing user id as null.
			String key = preferences.getString("antphero_login_token", "");

			String userid = preferences.getString("antphero_login_id", null);

			ApiClient apiClient = new ApiClient();
			// The uploaded path must match the file writeKml produced from the same exportDir and
			// fileName.
			Feed uploadedFeed = apiClient.createFeed(feed, key, exportDir + "/" + fileName
					+ ".kml", userid, 0L);

			if (uploadedFeed != null) {
				// Only a successful upload marks the track as uploaded and stores its URL, so a
				// failed upload leaves those columns as they were.
				ContentValues values = new ContentValues();
				values.put("track_uploaded_url", uploadedFeed.getUrl());
				values.put("track_is_uploaded", true);
				database.updateTrack(values, trackId);

				uploadedUrl = uploadedFeed.getUrl();
			}
		}

		return uploadedUrl;
	}

	/**
	 * Creates, if needed, a subfolder of the export root named after the sanitized title and
	 * returns its absolute path; tracks with the same title share that folder, which is why
	 * exportTrack numbers the file.
	 */
	private String getExportDirectory(String fileName) {
		String directory = Utils.sanitizeFileName(fileName);

		File file = new File(StorageDirs.exportDir + "/" + directory + "/");
		if (!file.exists()) {
			file.mkdirs();
		}

		return file.getAbsolutePath();
	}

	private boolean updateTrackInfo(long trackId, String title, String description, String type, String level) {
		ContentValues data = new ContentValues();
		data.put("track_title", title);
		data.put("track_description", description);
		data.put("track_type", type);
		data.put("track_level", level);

		// True only when at least one track row changed; this is the outcome the toast reports.
		return database.updateTrack(data, trackId) > 0;
	}

	/*
	 * This Function generates kml file with all locations
	 */
	private boolean writeKml(long trackId, String fileName, String exportDir,
			boolean exportToSdcard) {
		// Gathers the track, its locations and its memo, picture, video and voice events, each
		// selected by the same track_id filter, into kmlData.
		points = database.queryLocations(trackId);
		kmlData.setTrack(database.queryTrack(trackId));
		kmlData.setLocations(points);
		kmlData.setMemos(database.queryEventMemos("track_id=" + trackId, null));
		kmlData.setPictures(database.queryEventPictures("track_id=" + trackId, null));
		kmlData.setVideos(database.queryEventVideos("track_id=" + trackId, null));
		kmlData.setVoices(database.queryEventVoices("track_id=" + trackId, null));
		kmlData.setFileName(fileName);
		kmlData.setDirectory(exportDir);
		kmlData.setRecorded(exportToSdcard);
		kmlData.setCreator("trailmaker");
		kmlData.setStartLabel(context.getString(R.string.export_start));
		kmlData.setEndLabel(context.getString(R.string.export_end));
		kmlData.setLapLabel(context.getString(R.string.export_lap));
		
		kmlData.setPathLabel(context.getString(R.string.export_path));
		kmlData.setMemoLabel(context.getString(R.string.export_memo));
		kmlData.setPictureLabel(context.getString(R.string.export_picture));
		kmlData.setVideoLabel(context.getString(R.string.export_video));
		kmlData.setVoiceLabel(context.getString(R.string.export_voice));
		
		kmlData.setLatitudeLabel(context.getString(R.string.export_latitude));
		kmlData.setLongitudeLabel(context.getString(R.string.export_longitude));
		kmlData.setElevationLabel(context.getString(R.string.export_elevation));
		kmlData.setElevationGainLabel(context.getString(R.string.export_elevation_gain));
		kmlData.setMinElevationLabel(context.getString(R.string.export_elevation_min));
		kmlData.setMaxElevationLabel(context.getString(R.string.export_elevation_max));
		kmlData.setMinGradeLabel(context.getString(R.string.export_grade_min));
		kmlData.setMaxGradeLabel(context.getString(R.string.export_grade_max));
		kmlData.setSpeedLabel(context.getString(R.string.export_speed));
		kmlData.setMaxSpeedLabel(context.getString(R.string.export_speed_max));
		kmlData.setAverageSpeedLabel(context.getString(R.string.export_speed_average));
		kmlData.setAverageMovingSpeedLabel(context.getString(R.string.export_speed_average_moving));
		kmlData.setDirectionLabel(context.getString(R.string.export_direction));
		kmlData.setAccuracyLabel(context.getString(R.string.export_accuracy));
		kmlData.setTotalDistanceLabel(context.getString(R.string.export_total_distance));
		kmlData.setTotalCalorieLabel(context.getString(R.string.export_total_calorie));
		kmlData.setTotalElapsedTimeLabel(context.getString(R.string.export_total_time));
		kmlData.setTotalElapsedMovingTimeLabel(context.getString(R.string.export_total_time_moving));
		kmlData.setActivityTypeLabel(context.getString(R.string.export_status_activity));
		kmlData.setSaveDateLabel(context.getString(R.string.export_save_date));
		// The export unit preference is parsed as an int and used as the section count; a
		// non-numeric stored value throws NumberFormatException on the background thread.
		int exportFormatString = Integer.parseInt(preferences.getString(context.getString(R.string.AttributeKeyExportUnit), context.getString(R.string.DefaultValueExportUnit)));
		// One unit preference index selects entries from both the speed and the distance unit
		// arrays, so each array must have an entry at every index the preference can hold.
		String speedunits = context.getResources().getStringArray(R.array.SpeedUnitArray)[Integer.valueOf(preferences.getString(context.getString(R.string.AttributeKeyUnit), "0")).intValue()];
		String distanceunits = context.getResources().getStringArray(R.array.DistanceUnitArray)[Integer.valueOf(preferences.getString(context.getString(R.string.AttributeKeyUnit), "0")).intValue()];
		// Unit codes handed to the exporter: km/h is 0, mi/h is 1, km is 2 and mi is 3, and any
		// other label leaves -1; for example, entries mi/h and mi give speed 1 and distance 3.
		int speedunit = -1;
		int distanceunit = -1;
		if (speedunits.equalsIgnoreCase("km/h"))
			speedunit = 0;
		else if (speedunits.equalsIgnoreCase("mi/h"))
			speedunit = 1;
		if (distanceunits.equalsIgnoreCase("km"))
			distanceunit = 2;
		else if (distanceunits.equalsIgnoreCase("mi"))
			distanceunit = 3;
		kmlData.setSectionCount(exportFormatString);
		kmlData.setSpeedUnit(speedunit);
		kmlData.setDistanceUnit(distanceunit);
		kmlData.setDirectionNames(context.getResources().getStringArray(R.array.direction));
		return kmlWriter.export();
	}

	protected String[] saveInBackground(String... params) {
		String result = null;

		long trackId = Long.parseLong(params[1]);
		String action = params[0];

		// The track info is saved before any export, so the KML and the feed both read the new
		// title and description from the database.
		boolean updateResult = updateTrackInfo(trackId, params[2], params[3], params[4], params[5]);
		// Boolean.parseBoolean gives true only for the text true in any case; anything else,
		// including null, means no sharing.
		boolean sharedToSns = Boolean.parseBoolean(params[6]);
		boolean sharedToTwitter = Boolean.parseBoolean(params[7]);
		String messageTxt = params[8];

		String clientUrl = "";
		if (sharedToSns || sharedToTwitter){
			// The title serves as the file name and, through getExportDirectory, as the folder
			// name; the description is passed along, but the feed message comes from the stored
			// track.
			clientUrl = exportTrack(trackId, Utils.sanitizeFileName(params[2]), getExportDirectory(params[2]), params[3]);
		}

		if (clientUrl == null)
			clientUrl = "";

		String urlString = "";
		if (clientUrl.startsWith("http://")) {
			urlString = " " + clientUrl;
		}

		if (sharedToSns) {
			SnsPoster snsPoster = new SnsPoster(this.context);
			// Posting happens only when the poster reports a connection; otherwise the share is
			// skipped silently, and the toast still reflects only the track update.
			if (snsPoster.isConnected()) {
				snsPoster.post(messageTxt + urlString);
			}
		}

		if (sharedToTwitter) {
			TwitterClient twitterClient = new TwitterClient(this.context);
			if (twitterClient.login()) {
				twitterClient.sendTweet(messageTxt + urlString, TwitterClient.defaultLocation[0], TwitterClient.defaultLocation[0]);
			}
		}

		result = String.valueOf(updateResult);

		return new String[] { action, result };
	}

	/**
	 * Runs on the UI thread from onPostExecute. Errors while dismissing the dialog are ignored so
	 * that the toast and navigation still happen. The context must be an Activity, because it is
	 * finished in every case.
	 */
	protected void showResult(String[] result) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} catch (Exception ignore) {
		}

		String action = result[0];
		boolean updateResult = Boolean.parseBoolean(result[1]);

		if (updateResult)
			Toast.makeText(context, R.string.toast_success, Toast.LENGTH_SHORT)
					.show();
		else
			Toast.makeText(context, R.string.toast_fails, Toast.LENGTH_SHORT)
					.show();

        // StopTrackingTask sets this same action when it opens CompleteActivity; in that flow the
        // start page is launched before this screen closes.
        if("com.obdalix.biketrack.record.complete".equals(action)){
            Intent it = new Intent(context, FirstPage.class);
            ((Activity) context).startActivity(it);
        }
		((Activity) context).finish();

		super.onPostExecute(result);
	}

	@Override
	protected String[] doInBackground(String... params) {
		return saveInBackground(params);
	}

	@Override
	protected void onPostExecute(String[] result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog cannot be cancelled by touch or by the back key, so it stays up until
		// showResult dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}

		progressDialog.setMessage(context
				.getString(R.string.progress_dialog_event_saving));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		super.onPreExecute();
	}
}
