/*
 * Loads track records from the local database on a background thread while a cancelable spinner
 * dialog is shown, then hands the list to the context, which must be a LocalTabActivity. The first
 * argument picks the query: 0 lists every track, 1 keeps titles containing the second argument,
 * and both sort by track_id descending. Cancelling the dialog runs TaskCancelListener, which sets
 * the cancelled flag so the result is dropped.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.explogs.database.TrackDao;

import java.util.ArrayList;

public class LoadTracksTask extends AsyncTask {
	Context context;
	private DialogInterface.OnCancelListener cancelListener = new TaskCancelListener(this);
	private ProgressDialog progressDialog;
	private TrackDao database;
	private String message;
	private boolean cancelled = false;
	
	public LoadTracksTask(Context context, String message) {
		this.context = context;
		this.message = message;
		// The application object must be an ExplogsWalkApplication, whose database backs the DAO.
		database = new TrackDao(((ExplogsWalkApplication) context.getApplicationContext()).getDatabase());
	}
	
	protected ArrayList queryTracks(String... args) {
		ArrayList returnValue = null;
		String selection = null;
		switch(Integer.parseInt(args[0])) {
		case 0:
			returnValue = database.queryTracks(null, "track_id desc");
			break;
		case 1:
			// escape single quotes so the search text stays inside the SQL literal
			selection = "track_title like '%" + String.valueOf(args[1]).replace("'", "''") + "%'";
			returnValue = database.queryTracks(selection, "track_id desc");
			break;
		// Any other mode leaves the result null, and that null still reaches showKmlList.
		default:
		}
		return returnValue;
	}
	
	protected void deliverTracks(ArrayList objects) {
		// Once cancelled, neither the dialog dismissal nor the list update runs.
		if(!cancelled) {
			try {
				// A failing dismiss is swallowed so the list is still shown.
				if(progressDialog != null) progressDialog.dismiss();
			} catch (Exception e) {
			}
			((LocalTabActivity) context).showKmlList(objects);
			super.onPostExecute(objects);
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast requires the task to be executed with a String array.
		return queryTracks((String[]) params);
	}
	
	@Override
	protected void onCancelled() {
		cancelled = true;
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverTracks((ArrayList) result);
	}
	
	@Override
	protected void onPreExecute() {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling with the back key reaches TaskCancelListener, because touches outside are
		// turned off above.
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
		super.onPreExecute();
	}
}
