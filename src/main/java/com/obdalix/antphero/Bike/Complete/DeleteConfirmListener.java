/*
 * OK button of the delete-confirmation dialog; it starts DeleteTrackTask with "0" and the intent
 * action, then dismisses the dialog.
 */
package com.obdalix.antphero.Bike.Complete;

import android.view.View;

import com.obdalix.antphero.Bike.delete.DeleteTrackTask;

class DeleteConfirmListener implements View.OnClickListener {
	final CompleteActivity activity;
	
	DeleteConfirmListener(CompleteActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		DeleteTrackTask dbt = new DeleteTrackTask(activity, null);
		dbt.execute(new String[]{String.valueOf(0), activity.getIntent().getAction()});
		activity.dismissDialog(CompleteActivity.DIALOG_DELETE_ALL_CONFIRM_ID);
	}
}
