/*
 * Deletes a recorded track on a background thread while a spinner dialog the user cannot cancel is
 * shown, then updates the list that displayed the track. params[0] picks the operation. 0 deletes
 * the track stored under LastUsedTrackId and finishes the activity. 1 deletes a track by id from
 * the database. 2 deletes a track's folder from storage. runDelete reports steps through
 * onProgressUpdate and returns [operation, extra], which showResult applies after closing the
 * dialog.
 */
package com.obdalix.antphero.Bike.delete;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Bike.File.FileItem;
import com.obdalix.antphero.Bike.LocalWeb.LocalTabAdapter;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Thread to delete a track and associated information.
 * 
 */
public class DeleteTrackTask extends AsyncTask<String, String, String[]> {

	/**
	 * Must be an Activity for operation 0, which casts it to call finish.
	 */
	private Context context;
	private ListView listView;
	private LocalTabAdapter adapter;
	private ProgressDialog progressDialog;

	public DeleteTrackTask(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
	}

	/**
	 * Only with this adapter does operation 1 remove the deleted row from the list.
	 */
	public DeleteTrackTask(Context context, ListView listView, LocalTabAdapter adapter) {
		this(context, listView);
		this.adapter = adapter;
	}

	/**
	 * When isParentPath is set, the last path segment is cut off so a file path becomes its
	 * folder, e.g. /data/T/a.gpx becomes /data/T/. The Image, Video and Voice subfolders are
	 * emptied and removed before the folder itself, because File.delete cannot remove a non-empty
	 * directory.
	 */
	private void deleteFiles(boolean isParentPath, String filePath) {
		String deleteFile = filePath;
		if (isParentPath)
			deleteFile = deleteFile.replace(Uri.parse(filePath).getLastPathSegment(), "");
		File mDeleteFileName = new File(deleteFile);
		File mDeleteImageFileName = new File(mDeleteFileName + "/Image");
		File mDeleteVideoFileName = new File(mDeleteFileName + "/Video");
		File mDeleteVoiceFileName = new File(mDeleteFileName + "/Voice");

		if (mDeleteImageFileName.exists()) {// 디렉토리 존재시
			File[] ImageFileList = mDeleteImageFileName.listFiles();
			for (int i = 0; i < ImageFileList.length; i++) {
				ImageFileList[i].delete();
			}
			mDeleteImageFileName.delete();
		}

		if (mDeleteVideoFileName.exists()) {// 디렉토리 존재시
			File[] ImageFileList = mDeleteVideoFileName.listFiles();
			for (int i = 0; i < ImageFileList.length; i++) {
				ImageFileList[i].delete();
			}
			mDeleteVideoFileName.delete();
		}

		if (mDeleteVoiceFileName.exists()) {// 디렉토리 존재시
			File[] ImageFileList = mDeleteVoiceFileName.listFiles();
			for (int i = 0; i < ImageFileList.length; i++) {
				ImageFileList[i].delete();
			}
			mDeleteVoiceFileName.delete();
		}

		if (mDeleteFileName.exists()) {// 디렉토리 존재시
			File[] FileList = mDeleteFileName.listFiles();
			if (FileList != null) {
				for (int i = 0; i < FileList.length; i++) {
					FileList[i].delete();
				}
			}
			mDeleteFileName.delete();
		}
	}

	/**
	 * Delete all files for a track
	 * 
	 * @param params [case][trackId][position]
	 * @return [case][position]
	 */
	protected String[] runDelete(String... params) {
		String[] result = null;

		int operation = Integer.parseInt(params[0]);
		TrackDeleter deleter = new TrackDeleter(context);
		long trackId = 0L;
		long lastTrackId = 0L;
		String Uripath;
		switch (operation) {
		case 0:// Deletes the last used track
			// 0 is used when no id is stored. The returned params[1] is the marker string that
			// showResult compares, not a list position.
			lastTrackId = PreferenceManager.getDefaultSharedPreferences(context).getLong("LastUsedTrackId", 0L);
			deleter.deleteEvents(lastTrackId);
			deleter.deleteLocations(lastTrackId);
			deleter.deleteTrack(lastTrackId);
			result = new String[] { params[0], params[1] };
			break;
		case 1:// Deleted from database
			trackId = Long.parseLong(params[1]);
			// Deleting events (must be done first before deleting locations)
			publishProgress(new String[] { context.getString(R.string.progress_dialog_delete_event) });
			// deleteEvents finds events through location rows flagged location_event_flag=1, so
			// those rows must still exist while it runs.
			deleter.deleteEvents(trackId);
			// Deleting locations
			publishProgress(new String[] { context.getString(R.string.progress_dialog_delete_track) });
			deleter.deleteLocations(trackId);
			// Deleting track
			deleter.deleteTrack(trackId);
			// Done
			publishProgress(new String[] { context.getString(R.string.progress_dialog_delete_end) });
			result = new String[] { params[0], params[2] };
			break;
		case 2:// Deleted from file system
			Uripath = params[1];
			// The path is taken as a track file, and reduced to its folder, when either
			// hasTrackExtension check passes; otherwise it is deleted as a folder itself.
			boolean isParent = Utils.hasTrackExtension(Uripath, true, false);
			if (!isParent) {
				isParent = Utils.hasTrackExtension(Uripath, false, true);
			}
			deleteFiles(isParent, Uripath);
			result = new String[] { params[0], params[2] };
			break;
		}
		return result;
	}

	protected void showResult(String[] result) {
		try {
			// Closed first, even when result is null; an exception here is swallowed so the list
			// update still runs.
			if (progressDialog != null)
				progressDialog.cancel();
		} catch (Exception e) {
		}

		if (result != null) {
			switch (Integer.parseInt(result[0])) {
			case 0:
				// Only this marker value opens FirstPage before the activity finishes.
				if (result[1].equalsIgnoreCase("com.obdalix.biketrack.record.complete")) {
					Intent intent = new Intent(context, FirstPage.class);
					context.startActivity(intent);
				}
				((Activity) context).finish();
				break;
			case 1:
				// result[1] is the list position that was passed as params[2].
				int trackToDelete = Integer.parseInt(result[1]);
				if (this.adapter != null) {
					TrackRecord tr = this.adapter.getItem(trackToDelete);// Removes
					// from
					// the
					// ListView
					this.adapter.remove(tr);
					// An emptied list gets a one-line String adapter showing the list_empty text
					// in place of the track adapter.
					if (this.adapter.getCount() < 1) {
						ArrayList<String> fileNames = new ArrayList<String>();
						fileNames.add(context.getString(R.string.list_empty));
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
								fileNames);
						this.listView.setAdapter(adapter);
					}
				}
				break;
			case 2:
				int deleteIndex = Integer.parseInt(result[1]);
				// Expects the list's current adapter to hold FileItem entries; an emptied list
				// gets a placeholder FileItem marked as a file and named with list_empty.
				ArrayAdapter<FileItem> adapter = (ArrayAdapter<FileItem>) this.listView.getAdapter();
				FileItem fi = adapter.getItem(deleteIndex);// Removes
				// from
				// the
				// ListView
				adapter.remove(fi);
				if (adapter.getCount() < 1) {
					FileItem item = new FileItem();
					item.setFile(true);
					item.setName(context.getString(R.string.list_empty));
					adapter.add(item);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		super.onPostExecute(result);
	}

	@Override
	protected String[] doInBackground(String... params) {
		return runDelete(params);
	}

	@Override
	protected void onPostExecute(String[] result) {
		showResult(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// The dialog exists here because onPreExecute creates it before doInBackground can publish
		// progress.
		progressDialog.setMessage(values[0]);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(context.getString(R.string.progress_dialog_delete_start));
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		super.onPreExecute();
	}
}
