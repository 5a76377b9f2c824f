/*
 * Downloads a route file on a background thread, stores it through ActivitySaver, and reports the
 * outcome to the UI. The first string argument picks the mode: 0 downloads by server id using
 * courseInfo, 1 streams courseInfo's download URL, and 2 downloads by id from explicit arguments.
 * Each download helper returns {success, insertedId}. runInBackground adds the mode and the stored
 * track's title from TrackDao, and showResult switches on that mode. A blocking spinner is shown
 * in onPreExecute and cancelled in showResult.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.api.ApiClient;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, String[]> {
	private Context context;
	private ProgressDialog progressDialog;
	private ActivitySaver saver;
	private TrackDao database;
	private Toast toast;
	/**
	 * Set only by the first constructor. Modes 0 and 1 read the route name, download location and
	 * file name from it. It stays null when the Handler constructor is used.
	 */
	private ActivityItem courseInfo;
	
	/**
	 * Set only by the second constructor; mode 2 posts its result here.
	 */
	private Handler handler;
	public FileDownloadTask(Context context, ActivityItem courseInfo) {
		this.courseInfo = courseInfo;
		// courseInfo is assigned before initialize so that the ActivitySaver built there receives
		// it.
		initialize(context);
	}
	
	public FileDownloadTask(Context context, Handler handler) {
		this.handler = handler;		
		initialize(context);
	}	
	
	

	/**
	 * Finds the first unused sibling name by appending a counter, for example Route(1), then
	 * Route(2), and creates the chosen directory before returning it.
	 */
	private File nextFreeDirectory(File file) {
		int i = 1;
		while (true) {
			File newFile = new File(file + "(" + i + ")");
			if (! newFile.exists()) {
				newFile.mkdirs();
				return newFile;
			}
			i++;
		}
	}
	
	private void initialize(Context context) {
		this.context = context;
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		database = new TrackDao(((ExplogsWalkApplication) context.getApplicationContext()).getDatabase());
		saver = new ActivitySaver(context, courseInfo);
	}
	
	/**
	 * Mode 1 copies courseInfo's download URL into a new directory under the import directory. It
	 * then hands the file to saveKml or saveGpx according to its extension.
	 */
	private String[] downloadCourseFile() {
		
		String courseName = courseInfo.getTitle();
		String downloadUrl = courseInfo.getDownloadUrl();
		String fileName = courseInfo.getFilename();
		
		courseName = Utils.sanitizeFileName(courseName);
		fileName = Utils.sanitizeFileName(fileName);
		
		boolean result = false;
		long firstId = 0;
		String path = StorageDirs.importDir + "/";
		// A null or empty sanitized name falls back to a timestamp directory name.
		path = (courseName != null && courseName.length() >= 1) ?
				path + courseName : path + Utils.formatFileTimestamp(System.currentTimeMillis());
		
		try {
			URL url = new URL(downloadUrl);
			InputStream is = url.openStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			
			File downloadPath = new File(path);
			if (! downloadPath.exists()) {
				downloadPath.mkdirs();
			} else {
				// An existing directory of the same name is kept, and the file goes to a numbered
				// sibling instead.
				downloadPath = nextFreeDirectory(downloadPath);
			}
			// With no file name this returns false and id 0; the directory made above is left in
			// place.
			if (fileName == null || fileName.length() < 1)
				return new String[] { String.valueOf(result), String.valueOf(firstId) };
			
			File file = new File(downloadPath, fileName);
			if (! file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			while (true) {
				int data = bis.read();
				if (data == -1) {
					bos.flush();
					bos.close();
					break;
				}
				bos.write(data);
			}
			
			// A file matching neither extension is written to disk but not stored, so the result
			// stays false.
			if (Utils.hasTrackExtension(fileName, true, false)) {
				result = saver.saveKml(courseName, file.getAbsolutePath(), null, null);
				firstId = saver.getInsertedId();
			} else if (Utils.hasTrackExtension(fileName, false, true)) {
				result = saver.saveGpx(courseName, file.getAbsolutePath());
				firstId = saver.getInsertedId();
			}
			
		} catch (IOException e) {
			result = false;
		}
		
		return new String[] { String.valueOf(result), String.valueOf(firstId) };
	}
	
	/**
	 * In mode 0, courseInfo (when present) overrides the name, id and file name arguments.
	 * runInBackground passes empty strings for those, so without courseInfo the empty id fails
	 * Long.parseLong and the result is false.
	 */
	private String[] downloadCourse(String aName, String aDownloadUrl, String aFileName, String aCourseLevel, String aCourseType) 
	{				
		if(courseInfo != null)
		{
			aName = courseInfo.getTitle();
			aDownloadUrl = courseInfo.getDownloadUrl();
			aFileName = courseInfo.getFilename();
		}		
		
		boolean result = false;
		long firstId = 0;
		String path = StorageDirs.importDir + "/";
		String dirName = (aName != null) ? Utils.sanitizeFileName(aName) : null;
		path = (dirName != null && dirName.length() >= 1) ?
				path + dirName : path + Utils.formatFileTimestamp(System.currentTimeMillis());
		String filePath = "";
		
		try {			
			String fileName = Utils.sanitizeFileName(aFileName);
			
			try {							
				// The extension only picks saveKml or saveGpx. Names without a kml or gpx
				// extension get .kml appended: trail.txt becomes trail.txt.kml, and a dotless
				// trail becomes trail.kml because lastIndexOf returns -1.
				String fileext = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
				
				if(!(fileext.equalsIgnoreCase("kml")||fileext.equalsIgnoreCase("gpx")))
				{				
					fileName += ".kml";
				}			
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			ApiClient c = new ApiClient();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			String token = pref.getString("antphero_login_token", "");
			// The download value is parsed as a numeric server id, not a URL. The path returned by
			// downloadKml, not fileName, is what gets stored. The token defaults to empty when
			// none is saved.
			filePath = c.downloadKml(path, Long.parseLong(aDownloadUrl), token);
			
			if (Utils.hasTrackExtension(fileName, true, false)) {
				result = saver.saveKml(aName, filePath, aCourseType, aCourseLevel);
				firstId = saver.getInsertedId();
			} else if (Utils.hasTrackExtension(fileName, false, true)) {
				result = saver.saveGpx(aName, filePath);
				firstId = saver.getInsertedId();
			} 
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}		
	
		return new String[] { String.valueOf(result), String.valueOf(firstId) };
	}
	
	/**
	 * Mode 2 uses the same download-by-id flow as downloadCourse. Name, id, file name, type and
	 * level come from the task arguments unless courseInfo is set.
	 */
	private String[] downloadNearCourse(String aName, String aDownloadUrl, String aFileName, String aCourseLevel, String aCourseType) 
	{
		if(courseInfo != null)
		{
			aName = courseInfo.getTitle();
			aDownloadUrl = courseInfo.getDownloadUrl();
			aFileName = courseInfo.getFilename();
		}		
		
		boolean result = false;
		long firstId = 0;
		String path = StorageDirs.importDir + "/";
		String dirName = (aName != null) ? Utils.sanitizeFileName(aName) : null;
		path = (dirName != null && dirName.length() >= 1) ?
				path + dirName : path + Utils.formatFileTimestamp(System.currentTimeMillis());
		String filePath = "";
				
		try {			
			String fileName = Utils.sanitizeFileName(aFileName);
			
			try {							
				String fileext = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
				
				if(!(fileext.equalsIgnoreCase("kml")||fileext.equalsIgnoreCase("gpx")))
				{				
					fileName += ".kml";
				}			
			} catch(Exception e) {
				e.printStackTrace();
			}
	
			ApiClient c = new ApiClient();			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			String token = pref.getString("antphero_login_token", "");
			filePath = c.downloadKml(path, Long.parseLong(aDownloadUrl), token);
			Log.d("dddd", "filePath : "+filePath);
			
			if (Utils.hasTrackExtension(fileName, true, false)) {
				result = saver.saveKml(aName, filePath, aCourseType, aCourseLevel);
				firstId = saver.getInsertedId();
			} else if (Utils.hasTrackExtension(fileName, false, true)) {
				result = saver.saveGpx(aName, filePath);
				firstId = saver.getInsertedId();
			} 
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}		
	
		return new String[] { String.valueOf(result), String.valueOf(firstId) };
	}
	
	/**
	 * Returns {mode, success, trackId, title}, and showResult reads these positions. Mode 2
	 * arguments are name, id and file name, then an optional course type at index 4 and level at
	 * index 5. Mode 0 takes type at index 1 and level at index 2; each is left null when missing.
	 */
	protected String[] runInBackground(String... params) {
		
		String success = "";
		String courseId = "";
		String courseTitle = "";
		
		try {
			int mode = Integer.parseInt(params[0]);
			switch (mode) {
			case 0:
				String courseLevel = null; 
				String courseType = null; 
				try {
					courseLevel = params[2];
				} catch(Exception e) {}
				try {
					courseType = params[1];
				} catch(Exception e) {}
				String[] results = downloadCourse("", "", "", courseLevel, courseType);
				success = results[0];
				courseId = results[1];
				break;
			case 1:
				results = downloadCourseFile();
				success = results[0];
				courseId = results[1];
				break;
			case 2:
				results = downloadNearCourse(params[1], params[2], params[3], 
						(params.length > 5)? params[5]:null, (params.length > 4)? params[4]:null);
				success = results[0];
				courseId = results[1];
				break;
			default:
				break;
			}
	
			// When no id was produced, the empty string fails parsing. The exception is caught and
			// the title stays empty, while the mode, success flag and id are still returned.
			courseTitle = database.queryTrack(Long.parseLong(courseId)).getTitle();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return new String[] { params[0], success, courseId, courseTitle };
	}
	
	protected void showResult(String[] mResult) {
		
		super.onPostExecute(mResult);
		
		try {
			progressDialog.cancel();
		} catch(Exception e) {
			
		}
		
		try {
			int mode = Integer.parseInt(mResult[0]);
			boolean result = Boolean.parseBoolean(mResult[1]);
			
			switch (mode) {
			case 0:
			case 1:
				// On success in modes 0 and 1, this reopens FirstPage over a cleared stack with
				// the track id and title, then finishes the context. The context must be an
				// Activity; a failed cast lands in the catch and shows the download failure toast.
				if (result) {		
					Intent intent = new Intent();
					intent.setClass(context, FirstPage.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setAction("com.obdalix.biketrack.course.tracking");
					intent.putExtra("CourseTrackingKmlId", Long.valueOf(mResult[2]));
					intent.putExtra("CourseTrackingName", mResult[3]);
										
					context.startActivity(intent);
					((Activity)context).finish();
					
				} else {
					toast.setText(R.string.toast_download_fails);
					toast.show();
				}
				break;
			case 2:
				// Mode 2 reports failure with a toast. On success it posts message 0 carrying
				// {trackId, title} to the handler, if one was given.
				if(!Boolean.parseBoolean(mResult[1])) {
					Toast.makeText(context, R.string.toast_near_search_download_error, Toast.LENGTH_SHORT).show();
				} else {
					if(handler != null) {
						Message msg = handler.obtainMessage();		
						msg.what = 0;
						msg.obj = new String[]{mResult[2], mResult[3]};
						handler.sendMessage(msg);
					}
					
				}
				break;
			default:
				break;
			}
		}  catch (Exception e) {
			e.printStackTrace();
			toast.setText(R.string.toast_download_fails);
			toast.show();
		}		
		
	}

	@Override
	protected String[] doInBackground(String... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(String[] result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog cannot be cancelled by back or an outside touch, so it stays until showResult
		// cancels it.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		
		progressDialog.setMessage(context.getString(R.string.progress_dialog_downloading));			
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
