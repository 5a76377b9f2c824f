/*
 * Handles taps on the Facebook account checkbox. The stored FacebookLoginStatus flag decides
 * between logout dialog 2 and the FacebookConnect login screen.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.preference.Preference;

import com.obdalix.antphero.Bike.SNS.FacebookConnect;

class FacebookPreferenceListener implements Preference.OnPreferenceChangeListener {
	final AccountPreActivity activity;
	FacebookPreferenceListener(AccountPreActivity activity) {
		this.activity =activity;
	}
	
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
		if(activity.sharedPrefs.getBoolean("FacebookLoginStatus", false)) {
			activity.showDialog(2); // Facebook Dialog Logout Case
		}
		else {
			activity.startActivity(new Intent(activity, FacebookConnect.class));	
		}
		// False keeps the checkbox unchanged here; onResume re-reads the login flag when the user
		// comes back.
		return false;
	}	
}
