/*
 * Opens a mail app addressed to the feedback address when the About screen's feedback entry is
 * clicked. The subject names the app in brackets. The body leaves blank lines for the user,
 * followed by package, version and device details.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;

import com.obdalix.antphero.Walk.R;

import java.net.URLEncoder;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	final AboutPreActivity activity;
	FeedbackClickListener( AboutPreActivity _activity) {
		this.activity = _activity;
	}
	
	public boolean onPreferenceClick(Preference arg0) {  
		//Setting the Display Intent
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW); 
		// The address is URL-encoded before it goes into the mailto URI, so reserved characters
		// such as @ become percent escapes.
		i.setData(Uri.parse("mailto:" + URLEncoder.encode(activity.getString(R.string.emailFeedBack))));
		// email
	
		StringBuilder extra = new StringBuilder();
		extra.append("\n\n\n\n");		 
		// If the package cannot be found, the version line is skipped and the device block follows
		// the blank lines directly.
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
			
			String val = info.packageName;
			val += " " + info.versionName;
			val += "_" + info.versionCode;
			extra.append(val);
			extra.append( "\n");
		} catch (PackageManager.NameNotFoundException e) {
		}

		extra.append("----------------------\n");
		extra.append("MANUFACTURER: ").append(Build.MANUFACTURER).append("\n");
		extra.append("MODEL: ").append(Build.MODEL).append('\n');
		extra.append("DISPLAY: ").append(Build.DISPLAY).append('\n');
		// This VERSION line uses the platform codename with the SDK level, while ManualActivity's
		// mail uses the release string instead.
		extra.append("VERSION: ").append(Build.VERSION.CODENAME).append(" ").append(Build.VERSION.SDK_INT);
		i.putExtra(Intent.EXTRA_SUBJECT, "[" + activity.getString(R.string.app_name) + "]");
		i.putExtra(Intent.EXTRA_TEXT, extra.toString() );
		activity.startActivity(i);
		// Returning true marks the click as handled.
		return true;
	}
}
