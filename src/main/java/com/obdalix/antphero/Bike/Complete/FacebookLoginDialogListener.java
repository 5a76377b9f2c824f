/*
 * OK button of the Facebook login dialog; it starts FacebookConnect with request code 0, which
 * onActivityResult handles.
 */
package com.obdalix.antphero.Bike.Complete;

import android.content.DialogInterface;

class FacebookLoginDialogListener implements DialogInterface.OnClickListener {
	final CompleteActivity activity;
	
	FacebookLoginDialogListener(CompleteActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		activity.startFacebookLogin();
	}
}
