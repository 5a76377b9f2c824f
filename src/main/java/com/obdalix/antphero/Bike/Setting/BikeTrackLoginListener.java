/*
 * Handles taps on the Bike Track account checkbox. With no stored login id it opens the login
 * screen; otherwise it asks AccountPreActivity to show logout dialog 0.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.preference.Preference;

import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;

class BikeTrackLoginListener implements Preference.OnPreferenceChangeListener {
	final AccountPreActivity activity;
	BikeTrackLoginListener(AccountPreActivity activity) {
		this.activity =activity;
	}
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String id = activity.sharedPrefs.getString("antphero_login_id", "");
		if(LoginChecker.isEmpty(id)){
		    activity.startActivity(new Intent(activity, LoginActivityBikeTrack.class));
		}else{
			activity.showDialog(0); // Bike Track Dialog Logout
		}
		// Returning false rejects the toggle, so the checkbox keeps its state until
		// AccountPreActivity sets it, as onResume does.
		return false;
	}
}
