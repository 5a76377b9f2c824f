/*
 * Opens the login screen for a result with request code 0, then closes dialog 2, the login dialog
 * whose close button DismissClickListener handles.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.Intent;
import android.view.View;

import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;

/**
 * login dialog - redirect to LoginActivityBikeTrack screen 
 */
class LoginClickListener implements View.OnClickListener {

	private final WebTabActivity activity;
	
	LoginClickListener(WebTabActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, LoginActivityBikeTrack.class), 
				0);
		activity.dismissDialog(2);
	}
}
