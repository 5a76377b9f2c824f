/*
 * Closes the login activity's managed dialog with id 0 whenever its view is clicked.
 */
package com.obdalix.antphero.Bike.Login;

import android.view.View;

class BikeTrackDismissDialogListener implements View.OnClickListener {

	final LoginActivityBikeTrack activity;

	BikeTrackDismissDialogListener(LoginActivityBikeTrack activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(0);
	}
}
