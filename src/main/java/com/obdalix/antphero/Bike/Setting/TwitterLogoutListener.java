package com.obdalix.antphero.Bike.Setting;

import android.content.DialogInterface;

/**
 * Logs out of Twitter: the saved user and token pair are removed, so TwitterClient.login() finds
 * no saved login any more, and the box is unticked.
 */
class TwitterLogoutListener implements DialogInterface.OnClickListener {
	final AccountPreActivity activity;

	TwitterLogoutListener(AccountPreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.sharedPrefs.edit()
			.putBoolean("TwitterLoginStatus", false)
			.remove("TwitterUserName")
			.remove("TwitterUserId")
			.remove("TwitterUserToken")
			.remove("TwitterUserTokenSecret")
			.commit();
		activity.twitterAccount.setChecked(false);
	}
}
