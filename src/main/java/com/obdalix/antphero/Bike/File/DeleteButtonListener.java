/*
 * Click handler for the menu dialog's delete button, attached in ImportActivity.onPrepareDialog;
 * it replaces the menu with the delete confirmation.
 */
package com.obdalix.antphero.Bike.File;

import android.view.View;

class DeleteButtonListener implements View.OnClickListener {

	final ImportActivity activity;
	
	DeleteButtonListener(ImportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		// show delete confirm, close menu select
		activity.showDialog(1);
		activity.dismissDialog(2);
	}
	
}
