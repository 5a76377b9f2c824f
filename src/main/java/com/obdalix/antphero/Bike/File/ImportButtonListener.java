/*
 * Click handler for the menu dialog's import button, attached in ImportActivity.onPrepareDialog;
 * it replaces the menu with the import confirmation.
 */
package com.obdalix.antphero.Bike.File;

import android.view.View;

class ImportButtonListener implements View.OnClickListener {

	final ImportActivity activity;
	
	ImportButtonListener(ImportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		// show import confirm, close menu select
		activity.showDialog(0);
		activity.dismissDialog(2);
	}
	
}
