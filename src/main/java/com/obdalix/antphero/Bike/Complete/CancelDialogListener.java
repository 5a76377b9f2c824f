/*
 * Cancel button of CompleteActivity's delete-confirmation dialog; it only dismisses that dialog,
 * and the track and screen stay as they are.
 */
package com.obdalix.antphero.Bike.Complete;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	final CompleteActivity activity;
	
	CancelDialogListener(CompleteActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.dismissDialog(CompleteActivity.DIALOG_DELETE_ALL_CONFIRM_ID);
	}
}
