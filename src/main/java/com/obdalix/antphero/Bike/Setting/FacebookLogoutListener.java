/*
 * Forwards the Facebook logout dialog's button to AccountPreActivity.logoutFacebook, whatever
 * button index arrives.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.DialogInterface;

class FacebookLogoutListener implements DialogInterface.OnClickListener {
	final AccountPreActivity activity;

	FacebookLogoutListener(AccountPreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.logoutFacebook();
	}
}
