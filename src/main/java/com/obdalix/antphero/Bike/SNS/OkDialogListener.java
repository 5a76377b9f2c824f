/*
 * Closes the owning activity of the authorization task when the user presses OK on the error
 * dialog.
 */
package com.obdalix.antphero.Bike.SNS;

import android.content.DialogInterface;

class OkDialogListener implements DialogInterface.OnClickListener {
	final AuthorizationUrlTask task;

	OkDialogListener(AuthorizationUrlTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}
}
