/*
 * Opens ManualActivity from the About screen's help entry and returns true to report the click as
 * handled.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.preference.Preference;

class HelpClickListener implements Preference.OnPreferenceClickListener {
	final AboutPreActivity activity;
	HelpClickListener(AboutPreActivity _activity) {
		this.activity = _activity;
	}
	public boolean onPreferenceClick(Preference arg0) {
	//open the manual activity
		activity.startActivity(new Intent(activity, ManualActivity.class));
		return true;
	}
}
