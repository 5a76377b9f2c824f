/*
 * Background job that writes one stored track to a KML or GPX file and can upload it to one of two
 * servers. Callers pass a String array: type code (0 KML, 1 GPX, 2 KML upload, 3 GPX upload),
 * track id, file name and directory. Type 2 adds an attached flag, and types 2 and 3 add the
 * server URL and five course fields. onPreExecute shows a progress dialog, doInBackground runs
 * runExport, and onPostExecute hands its result array to showResult. Success is also recorded in
 * the track table and the passed TrackRecord.
 */
package com.obdalix.antphero.Bike.File;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.obdalix.common.model.Feed;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.LocalWeb.LocalTabAdapter;
import com.obdalix.antphero.Bike.upload.ContextHolder;
import com.obdalix.antphero.Bike.upload.CourseUploadHelper;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.api.ApiClient;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.export.GpxExporter;
import com.obdalix.explogs.export.KmlExporter;
import com.obdalix.explogs.export.TrackData;
import com.obdalix.explogs.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TrackExportTask extends AsyncTask {

	private Context context;
	private ContextHolder contextHolder;
	private CourseUploadHelper courseUploader;
	private TrackDao trackDao;
	/**
	 * Default shared preferences; exportKml reads the export unit and the speed and distance unit
	 * index from them.
	 */
	private SharedPreferences preferences;
	/**
	 * Created in onPreExecute only when message is non-empty, so showResult checks it for null.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * A single TrackData shared with kmlExporter, which was built around it; exportKml must fill
	 * it before each export call.
	 */
	private TrackData trackData;
	private KmlExporter kmlExporter;
	private GpxExporter gpxExporter;
	/**
	 * Filled by exportKml or exportGpx and read by uploadTrack's second-server branch, so an
	 * export must run before that branch uses it.
	 */
	private ArrayList locations = null;
	/**
	 * Progress text: an empty string shows no dialog, and it must not be null because onPreExecute
	 * calls length() on it.
	 */
	private String message;
	/**
	 * Notified after every run so the list picks up the changed flags; any failure while notifying
	 * is ignored.
	 */
	private LocalTabAdapter adapter;
	
	/**
	 * Optional in-memory record. When non-null, its exported or uploaded flag is set alongside the
	 * database update.
	 */
	private TrackRecord trackRecord;
	
	public TrackExportTask(Context context, String message, LocalTabAdapter adapter, TrackRecord trackRecord) {
		this.context = context;
		this.message = message;
		this.trackDao = new TrackDao(((ExplogsWalkApplication)context.getApplicationContext()).getDatabase());
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.trackData = new TrackData();
		this.kmlExporter = new KmlExporter(trackData);
		this.gpxExporter = new GpxExporter("trackcreator");
		this.contextHolder = new ContextHolder(context);
		this.courseUploader = new CourseUploadHelper(context);
		this.adapter = adapter;
		this.trackRecord = trackRecord;
	}
	
	/**
	 * Exports the track (exportType 0 for KML, 1 for GPX; any other value exports nothing) and,
	 * only if that succeeded, uploads it according to exportServerUrl. It returns "fail" when the
	 * export or the first server's feed creation fails, and the feed URL when that server
	 * succeeds. For the second server it returns the helper's response, and for any other URL an
	 * empty string. The type parameter is not read here.
	 */
	private String uploadTrack(long trackId, String fileName, String directory, boolean isAttached,
			String exportServerUrl, int exportType,
			String type, String userKey, String description, String courseLevel, String courseType) {
		
		boolean exportResult = false;
		String exportFile = "";
		switch(exportType) {
		case 0:
			exportResult = exportKml(trackId, fileName, directory, isAttached);
			// exportFile is the path suffix: file name "walk" gives "/walk.kml", which the
			// second-server branch appends to directory.
			exportFile = "/" + fileName + ".kml";
			break;
		case 1:
			exportResult = exportGpx(trackId, fileName, directory);
			exportFile = "/" + fileName + ".gpx";
			break;
		}
		
		String url = "";
		if (!exportResult) {
			url = "fail";
		} else {
			url = "";
			if ("http://www.route-portal.example".equals(exportServerUrl)) {
				// First server: a Feed built from the stored title and description is posted with
				// the login token, the user id and the .kml path. The URL it returns is saved on
				// the track row and returned.
				TrackRecord trackRecord = trackDao.queryTrack(trackId);

				Feed feed = new Feed();
				feed.setTitle(trackRecord.getTitle());
				feed.setMessage(trackRecord.getDescription());
				feed.setApplicationType(7L);
				feed.setApplicationName("Antphero Walk");
	
				// When the preference keys are missing, an empty token and a null user id are
				// passed on as they are.
				String token = PreferenceManager.getDefaultSharedPreferences(context).getString("antphero_login_token", "");
				String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("antphero_login_id", null);
				ApiClient apiClient = new ApiClient();
				Feed resultFeed = apiClient.createFeed(feed, token, directory + "/" + fileName + ".kml", userId, 0L);
				if (resultFeed == null)
					return "fail";
				
				ContentValues values = new ContentValues();
				values.put("track_uploaded_url", resultFeed.getUrl());
				trackDao.updateTrack(values, trackId);
				
				return resultFeed.getUrl();
			} else if ("http://gpson.kr".equals(exportServerUrl)) {
				// queryLocations gives an empty list for a track without points.
				if (locations == null || locations.isEmpty())
					url = "fail";
				else {
					// Start, middle and end points, each as {latitude, longitude}. With 5 points
					// they come from indexes 0, 2 and 4; with 2 points the middle is index 1, the
					// same as the end; with 1 point all three use index 0.
					double[] startPoint = new double[2], midPoint = new double[2], endPoint = new double[2];

					startPoint[0] = ((LocationDataBean)locations.get(0)).getLatitude();
					startPoint[1] = ((LocationDataBean)locations.get(0)).getLongitude();
					if (1 < locations.size()) {
						midPoint[0] = ((LocationDataBean)locations.get(locations.size() / 2)).getLatitude();
						midPoint[1] = ((LocationDataBean)locations.get(locations.size() / 2)).getLongitude();
					}
					else {
						midPoint[0] = ((LocationDataBean)locations.get(0)).getLatitude();
						midPoint[1] = ((LocationDataBean)locations.get(0)).getLongitude();						
					}
					endPoint[0] = ((LocationDataBean)locations.get(locations.size() - 1)).getLatitude();
					endPoint[1] = ((LocationDataBean)locations.get(locations.size() - 1)).getLongitude();

					// The helper's return value becomes url; showUploadResult and runExport read
					// it through parseResponse.
					url = courseUploader.uploadCourse(directory + exportFile, userKey, fileName, description, courseLevel, courseType, startPoint, midPoint, endPoint);
				}
			}
		}
		
		return url;
	}
	
	/**
	 * For the first server, success means a non-blank url other than "fail" or "null". For the
	 * second, the text from parseResponse is shown as it is. Any other server URL shows no toast.
	 */
	private void showUploadResult(String exportServerUrl, String url) {

		if ("http://www.route-portal.example".equals(exportServerUrl)) {
			if (url != null && url.trim().length() > 0 && !url.equals("fail") && !url.equals("null")) {
				Toast.makeText(context, R.string.toast_success, Toast.LENGTH_SHORT).show();
			}
			else {			
				Toast.makeText(context, R.string.toast_fails, Toast.LENGTH_SHORT).show();
			}
		} else if ("http://gpson.kr".equals(exportServerUrl)) {
			String result = courseUploader.parseResponse(url);
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
				
	}
	
	/**
	 * Also stores the queried points in locations for uploadTrack; a null query result counts as
	 * failure.
	 */
	private boolean exportGpx(long trackId, String fileName, String directory) {
		locations = trackDao.queryLocations(trackId);
		if (locations == null)
			return false;
		return gpxExporter.export(fileName, directory, locations);
	}

	/**
	 * Queries the track, its points, and its memo, picture, video and voice events using a
	 * "track_id=<id>" selection. It fills the shared trackData with them plus localized labels and
	 * unit settings, then returns kmlExporter's result.
	 */
	private boolean exportKml(long trackId, String fileName, String directory, boolean isAttached) {

		locations = trackDao.queryLocations(trackId);
		trackData.setTrack(trackDao.queryTrack(trackId));
		trackData.setLocations(locations);
		trackData.setMemos(trackDao.queryEventMemos("track_id=" + trackId, null));
		trackData.setPictures(trackDao.queryEventPictures("track_id=" + trackId, null));
		trackData.setVideos(trackDao.queryEventVideos("track_id=" + trackId, null));
		trackData.setVoices(trackDao.queryEventVoices("track_id=" + trackId, null));
		trackData.setFileName(fileName);
		trackData.setDirectory(directory);
		trackData.setRecorded(isAttached);
		trackData.setCreator("trackcreator");
		trackData.setStartLabel(context.getString(R.string.export_start));
		trackData.setEndLabel(context.getString(R.string.export_end));
		trackData.setLapLabel(context.getString(R.string.export_lap));
		trackData.setPathLabel(context.getString(R.string.export_path));
		trackData.setMemoLabel(context.getString(R.string.export_memo));
		trackData.setPictureLabel(context.getString(R.string.export_picture));
		trackData.setVideoLabel(context.getString(R.string.export_video));
		trackData.setVoiceLabel(context.getString(R.string.export_voice));
		trackData.setLatitudeLabel(context.getString(R.string.export_latitude));
		trackData.setLongitudeLabel(context.getString(R.string.export_longitude));
		trackData.setElevationLabel(context.getString(R.string.export_elevation));
		trackData.setElevationGainLabel(context.getString(R.string.export_elevation_gain));
		trackData.setMinElevationLabel(context.getString(R.string.export_elevation_min));
		trackData.setMaxElevationLabel(context.getString(R.string.export_elevation_max));
		trackData.setMinGradeLabel(context.getString(R.string.export_grade_min));
		trackData.setMaxGradeLabel(context.getString(R.string.export_grade_max));
		trackData.setSpeedLabel(context.getString(R.string.export_speed));
		trackData.setMaxSpeedLabel(context.getString(R.string.export_speed_max));
		trackData.setAverageSpeedLabel(context.getString(R.string.export_speed_average));
		trackData.setAverageMovingSpeedLabel(context.getString(R.string.export_speed_average_moving));
		trackData.setDirectionLabel(context.getString(R.string.export_direction));
		trackData.setAccuracyLabel(context.getString(R.string.export_accuracy));
		trackData.setTotalDistanceLabel(context.getString(R.string.export_total_distance));
		trackData.setTotalCalorieLabel(context.getString(R.string.export_total_calorie));
		trackData.setTotalElapsedTimeLabel(context.getString(R.string.export_total_time));
		trackData.setTotalElapsedMovingTimeLabel(context.getString(R.string.export_total_time_moving));
		trackData.setActivityTypeLabel(context.getString(R.string.export_status_activity));
		trackData.setSaveDateLabel(context.getString(R.string.export_save_date));

		// The export unit preference is stored as text and parsed as the section count, so a
		// non-numeric value throws here.
		int exportUnit = Integer.parseInt(preferences.getString(context.getString(R.string.AttributeKeyExportUnit), context.getString(R.string.DefaultValueExportUnit)));
		// The same unit preference index selects from both the speed and the distance array (e.g.
		// "1" picks the second entry of each), so both arrays need an entry at that index.
		String speedUnit = context.getResources().getStringArray(R.array.SpeedUnitArray)[Integer.valueOf(preferences.getString(context.getString(R.string.AttributeKeyUnit), "0"))];
		String distanceUnit = context.getResources().getStringArray(R.array.DistanceUnitArray)[Integer.valueOf(preferences.getString(context.getString(R.string.AttributeKeyUnit), "0"))];
		int speedUnitValue = -1;
		int distanceUnitValue = -1;

		// Speed maps to 0 (km/h) or 1 (mi/h), and distance to 2 (km) or 3 (mi). Any other label
		// gives -1.
		if (speedUnit.equalsIgnoreCase("km/h"))
			speedUnitValue = 0;
		else if (speedUnit.equalsIgnoreCase("mi/h"))
			speedUnitValue = 1;

		if (distanceUnit.equalsIgnoreCase("km"))
			distanceUnitValue = 2;
		else if (distanceUnit.equalsIgnoreCase("mi"))
			distanceUnitValue = 3;

		trackData.setVisible(true);
		trackData.setSectionCount(exportUnit);
		trackData.setSpeedUnit(speedUnitValue);
		trackData.setDistanceUnit(distanceUnitValue);
		
		trackData.setDirectionNames(context.getResources().getStringArray(R.array.direction));
		return kmlExporter.export();
	}
	
	/**
	 * Re-reads the written file with a pull parser and returns true only when both an opening and
	 * a closing kml tag appear, matched ignoring case. Any read or parse error, such as a
	 * truncated file, gives false, and try-with-resources closes the stream on every path.
	 */
	private boolean isKmlFile(File file) {
		boolean isKml = true;
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         factory.setNamespaceAware(true);
         XmlPullParser parser = factory.newPullParser();
         parser.setInput(bis, null);
         int eventType = parser.getEventType();
         boolean start = false;
         boolean end = false;
         while (eventType != XmlPullParser.END_DOCUMENT){
             switch (eventType) {
             case XmlPullParser.START_TAG:
                 if (parser.getName().equalsIgnoreCase("kml"))
                     start = true;
                 break;                
              case XmlPullParser.END_TAG:
                  if (parser.getName().equalsIgnoreCase("kml"))
                    end = true;
                  break;
             default:
              break;
             }
             eventType = parser.next();
         }
         // Reached only after the whole document was parsed; for example, a well-formed file whose
         // root is gpx returns false here.
         if (!start || !end)
        	 return false;

       } catch (Exception e) {
        e.printStackTrace();
        isKml = false;
       }		
		
		return isKml;
	}

	/**
	 * Runs on the background thread. It picks an unused file name, performs the export or upload
	 * for the type code, records success, and builds the array that showResult reads. An unknown
	 * type code returns just {type}, which showResult skips apart from refreshing the adapter.
	 */
	protected String[] runExport(String[] params) {
		
		int taskType = -1;
		long trackId = -1;
		String exportFileName = "";
		String exportDirectory = "";
		boolean exportResult = false;
		boolean isAttached = false;

		String[] results = new String[1];
		results[0] = params[0];
		
		// params[0] and params[1] must be numeric, since they are parsed outside any try block.
		taskType = Integer.parseInt(params[0]);
		trackId = Long.parseLong(params[1]);
		// The sanitized name is used both for the uniqueness count and for the output file.
		exportFileName = Utils.sanitizeFileName(params[2]);
		exportDirectory = params[3];
		
		try {
			// mkdirs creates the directory if it is missing. Every entry whose name starts with
			// the file name is counted, and a non-zero count is appended: "walk" with walk.kml and
			// walk.gpx present becomes "walk_2", and a prefix match such as walking.kml also
			// counts. Errors are printed, and the name is kept as it is.
			File f = new File(exportDirectory);
			f.mkdirs();
			int count = 0;
			File[] files = f.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.getName().startsWith(exportFileName))
						++count;
				}
			}
			if (count > 0)
				exportFileName += ("_" + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ContentValues values = new ContentValues();
		switch (taskType) {
		case 0:
			isAttached = Boolean.parseBoolean(params[4]);
			exportResult = exportKml(trackId, exportFileName, exportDirectory, isAttached);
			// A KML export counts as successful only after the file parses with both kml tags.
			if (exportResult)
				exportResult = isKmlFile(new File(exportDirectory + "/" + exportFileName + ".kml"));
			if (exportResult) {
				values.put("track_is_sd_exported", true);
				// A failed database update is ignored, and the in-memory record is still marked.
				try { trackDao.updateTrack(values, trackId); } catch (Exception e) { }
				if (trackRecord != null)
					trackRecord.setSdExported(true);
			}
			// Result layout for types 0 and 1: {type, success, trackId}.
			results = new String[] { params[0], String.valueOf(exportResult), String.valueOf(trackId) };
			break;
		case 1:
			// GPX output is not re-parsed; the exporter's return value alone decides success.
			exportResult = exportGpx(trackId, exportFileName, exportDirectory);
			if (exportResult) {
				values.put("track_is_sd_exported", true);
				try { trackDao.updateTrack(values, trackId); } catch (Exception e) { }
				if (trackRecord != null)
					trackRecord.setSdExported(true);
			}
			results = new String[] { params[0], String.valueOf(exportResult), String.valueOf(trackId) };
			break;
		case 2:
			isAttached = Boolean.parseBoolean(params[4]);
			// Type 2 uploads a KML export (exportType 0) to the server named in params[5].
			String url = uploadTrack(trackId, exportFileName, exportDirectory, isAttached,
					params[5], 0,
					params[6], params[7], params[8], params[9], params[10]);
			try {
				// Success needs a real url text, and for the second server the parsed response
				// must also equal the success toast text. An exception from parseResponse is
				// ignored and leaves the track unmarked.
				if (url != null && url.trim().length() > 0 && !url.equals("null") && !url.equals("fail")
						&& (!"http://gpson.kr".equals(params[5]) || courseUploader.parseResponse(url).equalsIgnoreCase(context.getString(R.string.toast_success)))) {
					values.put("track_is_uploaded", true);
					try { trackDao.updateTrack(values, trackId); } catch (Exception e) { }
					if (trackRecord != null)
						trackRecord.setUploaded(true);
				}
			} catch (Exception e) { }
			// Result layout for types 2 and 3: {type, server URL, returned url, trackId}.
			// showResult passes items 1 and 2 to showUploadResult.
			results = new String[] { params[0], params[5], url, String.valueOf(trackId) };
			break;
		case 3:
			// Type 3 always uploads a GPX export (exportType 1), with the attached flag fixed to
			// true.
			url = uploadTrack(trackId, exportFileName, exportDirectory, true,
					params[5], 1,
					params[6], params[7], params[8], params[9], params[10]);
			try {
				// Success here is judged only by parseResponse, whatever the server URL; this
				// local message hides the progress-text field.
				String message = courseUploader.parseResponse(url);
				if (message.equalsIgnoreCase(context.getString(R.string.toast_success)))	{
					values.put("track_is_uploaded", true);
					try { trackDao.updateTrack(values, trackId); } catch (Exception e) { }
					if (trackRecord != null)
						trackRecord.setUploaded(true);
				}
			} catch (Exception e) { }
			results = new String[] { params[0], params[5], url, String.valueOf(trackId) };
			break;
		default:
			break;
		}
		
		return results;
	}
	
	/**
	 * Runs on the UI thread with runExport's array. Types 0 and 1 show a toast based on
	 * results[1], and types 2 and 3 pass the server URL and the returned url to showUploadResult.
	 * Any other type shows nothing. The adapter is refreshed in every case.
	 */
	protected void showResult(String[] results) {

		try {
			// Any failure while cancelling is ignored, so the result is still shown.
			if (progressDialog != null)
				progressDialog.cancel();
		} catch (Exception e) { }
		
		switch (Integer.parseInt(results[0])) {
		case 0:
		case 1:
			if (Boolean.parseBoolean(results[1])) {
				Toast.makeText(context, R.string.toast_success, Toast.LENGTH_SHORT).show();
			}
			else {			
				Toast.makeText(context, R.string.toast_fails, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			showUploadResult(results[1], results[2]);
			break;
		case 3:
			showUploadResult(results[1], results[2]);
			break;
		}
				
		try { adapter.notifyDataSetChanged(); } catch (Exception e) { }
		// Calls the base AsyncTask hook directly; calling this class's own onPostExecute would
		// loop back into showResult.
		super.onPostExecute(results);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Callers pass a String array to execute, and Java hands that array itself over as the
		// varargs, so the cast holds.
		return runExport((String[])params);
	}

	@Override
	protected void onPostExecute(Object results) {
		showResult((String[])results);
	}
	
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// An empty message skips the dialog. The dialog cannot be dismissed by the back key or an
		// outside touch, so it stays until showResult cancels it.
		if (message.length() >= 1) {
			try {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			} catch (Exception e) { }
		}
	}
	
}
