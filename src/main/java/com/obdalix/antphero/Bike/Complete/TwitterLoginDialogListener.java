/*
 * OK button of the Twitter login dialog; it starts TwitterOauthActivity with request code 1, which
 * onActivityResult handles.
 */
package com.obdalix.antphero.Bike.Complete;

import android.content.DialogInterface;

class TwitterLoginDialogListener implements DialogInterface.OnClickListener {
	final CompleteActivity activity;
	
	TwitterLoginDialogListener(CompleteActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		activity.startTwitterLogin();
	}
}
