/*
 * When a LoadTracksTask's progress dialog is cancelled, marks the task cancelled so its result is
 * dropped, and finishes the activity that is its context.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.app.Activity;
import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
	final LoadTracksTask task;
	
	/* package */ TaskCancelListener(LoadTracksTask task) {
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		task.onCancelled();
		((Activity) task.context).finish();
	}
}
