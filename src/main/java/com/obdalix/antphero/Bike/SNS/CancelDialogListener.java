/*
 * Closes the owning activity of the authorization task when the user cancels the error dialog.
 */
package com.obdalix.antphero.Bike.SNS;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final AuthorizationUrlTask task;

	CancelDialogListener(AuthorizationUrlTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface di) {
		task.activity.finish();
	}
}
