/*
 * Closes the activity's dialog with id 2, the same dialog LoginClickListener closes after opening
 * the login screen.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

/**
 * login dialog - close
 */
class DismissClickListener implements View.OnClickListener {

	private final WebTabActivity activity;
	
	DismissClickListener(WebTabActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dismissDialog(2);
	}
}
