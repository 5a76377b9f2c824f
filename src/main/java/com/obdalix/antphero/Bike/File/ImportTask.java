/*
 * Runs the import folder's file work on a background thread, choosing one of three actions from
 * params[0]: 0 lists the entries of the import directory, 1 imports one entry into the track
 * database as KML or GPX, and 2 deletes an entry's files. doInBackground passes the arguments to
 * runTask. runTask returns a String array that starts with the action code and then adds a success
 * flag and, for deletes, the list position. onPostExecute passes that array to finishTask, which
 * closes the progress dialog and shows a toast or changes the list. fileAdapter is shared by both
 * phases: action 0 builds it, the three-argument constructor supplies it, and finishTask reads it
 * for actions 0 and 2.
 */
package com.obdalix.antphero.Bike.File;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.export.GpxParser;
import com.obdalix.explogs.export.KmlParser;
import com.obdalix.explogs.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class ImportTask extends AsyncTask<String, String, String[]> {
	private Context context;
	private ProgressDialog progressDialog;
	private String message;
	private TrackDao database;
	
	private FileListAdapter fileAdapter;
	
	public ImportTask(Context c, String message) {
		this.context = c;
		this.message = message;
		// The application object is cast to ExplogsWalkApplication, so a context whose application
		// is another class fails here with a ClassCastException.
		this.database = new TrackDao(((ExplogsWalkApplication)context.getApplicationContext()).getDatabase());
	}
	/**
	 * Delete runs need this constructor, because finishTask removes the deleted row from the
	 * adapter given here.
	 */
	public ImportTask(Context c, String message, FileListAdapter adapter) {
		this(c, message);
		this.fileAdapter = adapter;
	}
	
	/**
	 * Looks under the import directory for a track file with the (true, false) flags. When the
	 * entry is a directory, its files are scanned; when it is not, listFiles returns null and the
	 * entry path itself is tested. Returns "" when nothing matches or when an exception is thrown.
	 */
	private String findKmlFile(String fileName) {
		String selectedFile = "";
		String trackPath = StorageDirs.importDir+"/"+fileName;
		File trackDir = new File(trackPath);

		try {
			File files[] = trackDir.listFiles();
			
			if(files != null) {
				for(int i=0; i<files.length; i++) {
					String fullPath = files[i].getAbsolutePath();

					if( Utils.hasTrackExtension(fullPath, true, false) ) {
						// Later matches overwrite earlier ones, so with several candidates the
						// last one in listFiles order wins, and that order is unspecified.
						selectedFile = fullPath;
					}
				}
			} else {
				if( Utils.hasTrackExtension(trackPath, true, false) ) {
					selectedFile = trackPath;
				}
			}
		} catch(Exception e) {
			selectedFile = "";
		}
		return selectedFile;
	}

	/**
	 * Builds a fresh FileListAdapter with one row per import-directory entry, or a single
	 * placeholder row when the directory is missing or empty.
	 */
	private void loadFileList() {
		ArrayList<FileItem> adapterData = new ArrayList<FileItem>();
		
		File file = new File(StorageDirs.importDir);
		File[] files = null;
		
		String empty = this.context.getString(R.string.common_list_empty);
		
		if(file.exists() == false) {
			// A missing directory is created, but files stays null, so the placeholder row is used
			// on this run.
			file.mkdirs();
		} else {
			files = file.listFiles();
		}
		
		if(files != null && files.length > 0) {
			for(int i=0; i<files.length; i++) {
				FileItem item = new FileItem();
				if(files[i].isDirectory()) {
					item.setFile(false);
					item.setName(files[i].getName());
					
				} else if(files[i].isFile()) {
					item.setFile(true);
					item.setName(files[i].getName());
				}
				// An entry that is neither a directory nor a file is still added, with no name or
				// file flag set.
				adapterData.add(item);
			}
		} else {
			// The placeholder row shows the empty-list text and is flagged as a file.
			FileItem item = new FileItem();
			item.setFile(true);
			item.setName(empty);
			adapterData.add(item);
		}
		// This replaces any adapter passed to the constructor, and finishTask hands this new one
		// to the activity.
		fileAdapter = new FileListAdapter(this.context, R.layout.filelist_item_row, adapterData);
	}

	/**
	 * The KML parser fills item and the five lists. Without detail data, only the record and its
	 * coordinates are stored, under the entry name and the current time. Otherwise events are
	 * stored too, and media from the Image, Video and Voice subfolders is copied keeping file
	 * names. A file the parser cannot read stores nothing and gives false.
	 */
	private boolean importKml(String fileName, String location) {
		TrackRecord item = new TrackRecord();
		ArrayList pointData = new ArrayList();
		ArrayList memoData = new ArrayList();
		ArrayList pictureData = new ArrayList();
		ArrayList videoData = new ArrayList();
		ArrayList voiceData = new ArrayList();

		// When the parser fails, the method returns before any database write, so a bad file
		// leaves no partial track.
		if (!new KmlParser(item, pointData, memoData, pictureData, videoData, voiceData)
			.parseKml(location)) return false;

		if(item.isRecorded() == false) {

			item.setTitle(fileName);
			item.setStartTime(System.currentTimeMillis());

			long id = database.insertTrackData(item);
			database.insertPoints(0, item.getCoordinates(), null, id);

		} else {
			long id = database.insertTrackData(item);
			database.insertLocations(pointData, id);
			database.insertEventMemos(memoData, id);
			database.insertEventPictures(pictureData, id);
			database.insertEventVideos(videoData, id);
			database.insertEventVoices(voiceData, id);

			File importDir = new File(StorageDirs.importDir, fileName);
			File importImageDir = new File(importDir, "Image");
			File importVideoDir = new File(importDir, "Video");
			File importVoiceDir = new File(importDir, "Voice");
			
			// listFiles returns null for a subfolder that does not exist, and the null checks
			// below skip that media type.
			File[] importImageFiles = importImageDir.listFiles();
			File[] importVideoFiles = importVideoDir.listFiles();
			File[] importVoiceFiles = importVoiceDir.listFiles();
			
			File imageDir = new File(StorageDirs.imageDir);
			// Each destination media directory is created even when nothing will be copied into
			// it.
			if( !imageDir.exists() ) imageDir.mkdirs();
			if(importImageFiles != null)
			for(int i=0; i<importImageFiles.length; i++) {
				String file = importImageFiles[i].getAbsolutePath();
				String mediaName = new File(file).getName();
				
				String destinationPath = imageDir.getAbsolutePath() + "/" + mediaName;

				Utils.copyFile(file, destinationPath);
			}

			File videoDir = new File(StorageDirs.videoDir);
			if( !videoDir.exists() ) videoDir.mkdirs();
			if(importVideoFiles != null)
			for(int i=0; i<importVideoFiles.length; i++) {
				String file = importVideoFiles[i].getAbsolutePath();
				String mediaName = new File(file).getName();
				
				String destinationPath = videoDir.getAbsolutePath() + "/" + mediaName;

				Utils.copyFile(file, destinationPath);
			}

			File voiceDir = new File(StorageDirs.voiceDir);
			if( !voiceDir.exists() ) voiceDir.mkdirs();
			if(importVoiceFiles != null)
			for(int i=0; i<importVoiceFiles.length; i++) {
				String file = importVoiceFiles[i].getAbsolutePath();
				String mediaName = new File(file).getName();
				
				String destinationPath = voiceDir.getAbsolutePath() + "/" + mediaName;

				Utils.copyFile(file, destinationPath);
			}
		}
		return true;
	}
	
	/**
	 * Deletes each entry and ignores the boolean result of delete. File.delete cannot remove a
	 * directory that still has contents.
	 */
	private void deleteFiles(File[] files) {
		for(int i=0; i<files.length; i++) {
			files[i].delete();
		}
	}
	
	/**
	 * Same lookup as findKmlFile but with the flags reversed (false, true); it is used only
	 * when no KML-style match exists.
	 */
	private String findGpxFile(String fileName) {
		String selectedFile = "";
		String trackPath = StorageDirs.importDir+"/"+fileName;
		File trackDir = new File(trackPath);
		
		try {
			File files[] = trackDir.listFiles();
			
			if(files != null) {
				for(int i=0; i<files.length; i++) {
					String fullPath = files[i].getAbsolutePath();
					if( Utils.hasTrackExtension(fullPath, false, true) ) {
						selectedFile = fullPath;
					}
				}
			} else {
				if( Utils.hasTrackExtension(trackPath, false, true) ) {
					selectedFile = trackPath;
				}
			}
		} catch(Exception e) {
			selectedFile = "";
		}
		return selectedFile;
	}

	/**
	 * The GPX parser fills only point data. Title and start time are set the same way as for an
	 * unrecorded KML, and the track row is inserted only after parsing succeeds.
	 */
	private boolean importGpx(String fileName, String location) {
		boolean isSuccess = false;
		
		TrackRecord item = new TrackRecord();
		ArrayList pointData = new ArrayList();

		isSuccess = new GpxParser(pointData).parseGpx(location);
		
		if(isSuccess) {

			item.setTitle(fileName);
			item.setStartTime(System.currentTimeMillis());

			long id = database.insertTrackData(item);
			database.insertPointData(1, "", pointData, id);
		}
		return isSuccess;
	}
	
	/**
	 * Empties and removes the Image, Video and Voice subfolders before the entry folder, because
	 * File.delete only removes empty directories. Returns true whenever no exception is thrown,
	 * even if some single deletes failed.
	 */
	private boolean deleteImportData(String name) {
		boolean isSuccess = false;

		try {
			File importDir = new File(StorageDirs.importDir, name);
			File importImageDir = new File(importDir, "Image");
			File importVideoDir = new File(importDir, "Video");
			File importVoiceDir = new File(importDir, "Voice");

			if(importImageDir.exists()) {
				deleteFiles( importImageDir.listFiles() );
				importImageDir.delete();
			}
			if(importVideoDir.exists()) {
				deleteFiles( importVideoDir.listFiles() );
				importVideoDir.delete();
			}
			if(importVoiceDir.exists()) {
				deleteFiles( importVoiceDir.listFiles() );
				importVoiceDir.delete();
			}
			
			if(importDir.exists()) {
				// A plain file has no entries to empty first.
				if(importDir.isDirectory()) deleteFiles( importDir.listFiles() );
				importDir.delete();
			}
			
			isSuccess = true;

		} catch(Exception e) {

		}
		
		return isSuccess;
	}
	
	/**
	 * Shows the first progress value as the dialog text.
	 */
	protected void updateProgress(String... values) {
		progressDialog.setMessage( values[0] );
		
		super.onProgressUpdate(values);
	}
	protected String[] runTask(String... params) {
		// The default result holds only the action code, and an action value other than 0, 1 or 2
		// returns it unchanged.
		String[] array = new String[] {params[0]};
		
		switch( Integer.parseInt(params[0]) ) {
		case 0: // list the import folder
			loadFileList();
			break;
		case 1: // import the selected entry
			try {
				String kmlFile = findKmlFile(params[1]);
				// Both lookups run first, and the KML result takes precedence: a GPX file is
				// imported only when the KML lookup found nothing.
				String gpxFile = findGpxFile(params[1]);

				// A lookup with no match returns "", and a length of 0 is below 3, so the entry
				// counts as not found.
				if(kmlFile.length() < 3) {
					if(gpxFile.length() < 3) {
						array = new String[] {params[0], String.valueOf(false)};
					} else {
						boolean isSuccess = importGpx(params[1], gpxFile);
						array = new String[] {params[0], String.valueOf(isSuccess)};
					}
				} else {
					array = new String[] {params[0], String.valueOf(importKml(params[1], kmlFile))};
				}
			} catch(Exception e) {
				array = new String[] {params[0], String.valueOf(false)};
			}
			break;
		case 2: // delete the selected entry
			boolean isSuccess = deleteImportData(params[1]);
			// params[2] is passed through unchanged so that finishTask knows which list row to
			// remove.
			array = new String[] {params[0], String.valueOf(isSuccess), params[2]};
			break;
		}
		
		return array;
	}
	
	protected void finishTask(String[] param) {
		try {
			// Errors while cancelling the dialog are ignored, so the result is still acted on.
			if(progressDialog != null) progressDialog.cancel();
		} catch(Exception e) {
			
		}
		
		switch( Integer.parseInt(param[0]) ) {
		case 0:
			((ImportActivity) context).showFileList( fileAdapter );
			break;
		case 1:
			if( Boolean.parseBoolean(param[1]) ) {
				Toast.makeText(context, R.string.toast_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.toast_fails, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if( Boolean.parseBoolean(param[1]) ) {
				Toast.makeText(context, R.string.toast_success, Toast.LENGTH_SHORT).show();
				
				// param[2] is the adapter position from the caller. The row is removed only after
				// a successful delete.
				FileItem item = (FileItem) fileAdapter.getItem( Integer.parseInt(param[2]) );
				this.fileAdapter.remove(item);
				this.fileAdapter.notifyDataSetChanged();
				
			} else {
				Toast.makeText(context, R.string.toast_fails, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onPostExecute(param);
	}

	@Override
	protected String[] doInBackground(String... params) {
		return runTask(params);
	}

	@Override
	protected void onPostExecute(String[] result) {
		finishTask(result);
	}

	@Override
	protected void onPreExecute() {
		// With an empty message no dialog is created, and finishTask's null check covers that
		// case.
		if(message.length() >= 1) {
			if(progressDialog == null) progressDialog = new ProgressDialog(context);
			progressDialog.setMessage( this.message );
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			super.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgress(values);
	}

}
