/*
 * Builds the About settings screen from the setting_about preference XML and writes the installed
 * package's version into the About entry's summary. It also attaches click listeners to the
 * feedback and help entries, which open a prefilled mail and the manual screen.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.obdalix.antphero.Walk.R;

/**
 * 
 * this class is for the setting about preference
**/
public class AboutPreActivity extends PreferenceActivity {
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_about);
		
		// Any exception is swallowed, including a missing About preference or failed package
		// lookup, so the summary then stays as the XML defines it.
		try {
			//set the version information in the summary of the about preference
			Preference aboutPreference = findPreference(getString(R.string.AttributeKeyAbout));
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			
			int versionCode = packageInfo.versionCode;
			String versionName = packageInfo.versionName;
			// The summary is versionName, an underscore, then versionCode, so name 1.2 with code
			// 15 shows as 1.2_15.
			aboutPreference.setSummary(versionName + "_" + versionCode);
		} catch (Exception e) {
		}
		
		Preference feedback = findPreference(getString(R.string.AttributeKeyFeedBack));
		feedback.setOnPreferenceClickListener(new FeedbackClickListener( this));
	
		Preference help = findPreference(getString(R.string.AttributeKeyHelp));
		help.setOnPreferenceClickListener(new HelpClickListener( this));
		// A transparent cache colour hint keeps the list from painting a solid background behind
		// rows while it scrolls.
		getListView().setCacheColorHint(Color.argb(0,0,0,0));
	}
}
