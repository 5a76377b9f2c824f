package com.obdalix.antphero.Bike.Setting;

import android.content.DialogInterface;

import com.obdalix.antphero.Bike.LoginChecker;

/**
 * Logs out of Bike Track: the stored login token and id are cleared and the box is unticked.
 */
class BikeTrackLogoutListener implements DialogInterface.OnClickListener {
	final AccountPreActivity activity;

	BikeTrackLogoutListener(AccountPreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		LoginChecker.reset(activity);
		activity.bikeTrackAccount.setChecked(false);
	}
}
