/*
 * Cancels the CourseSearchTask when its progress dialog is cancelled, allowing the running search
 * to be interrupted.
 */
package com.obdalix.antphero.Bike.nearsearch;

import android.content.DialogInterface;

/**
 * Cancels the course search.
 */
class SearchCancelListener implements DialogInterface.OnCancelListener {

	private final CourseSearchTask task;

	SearchCancelListener(CourseSearchTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
