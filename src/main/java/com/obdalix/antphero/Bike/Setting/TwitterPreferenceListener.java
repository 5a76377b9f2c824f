/*
 * Handles taps on the Twitter account checkbox. When TwitterLoginStatus is set it shows logout
 * dialog 3; otherwise it opens TwitterOauthActivity to sign in.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.preference.Preference;

import com.obdalix.antphero.Bike.SNS.TwitterOauthActivity;

class TwitterPreferenceListener implements Preference.OnPreferenceChangeListener {
	final AccountPreActivity activity;
	TwitterPreferenceListener(AccountPreActivity activity) {
		this.activity =activity;
	}
	
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
		if(activity.sharedPrefs.getBoolean("TwitterLoginStatus", false)) {			
			activity.showDialog(3); // Twitter Dialog Logout			
		}
		else {
			activity.startActivity(new Intent(activity, TwitterOauthActivity.class));
		}
		// False leaves the checkbox as it was; onResume refreshes its state from preferences.
		return false;
	}
}
