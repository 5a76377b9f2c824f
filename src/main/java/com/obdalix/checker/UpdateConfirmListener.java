/*
 * Handles the confirm button of a non-level-3 update dialog by opening the update page in
 * whichever app handles a VIEW intent for its URI.
 */
package com.obdalix.checker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateInfo updateInfo;
	private final Activity activity;
	
	UpdateConfirmListener(UpdateInfo updateInfo, Activity activity) {
        this.updateInfo = updateInfo;
        this.activity = activity;
	}

	/**
	 * Launches app market to update the application.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri marketUri;

		// updateUrl cannot be null here, because UpdateInfo's constructors replace null with an
		// empty string. An empty value falls back to the market details page for the package name.
		if(updateInfo.getUpdateUrl().length() == 0)
			marketUri = Uri.parse("http://market.android.com/details?id=" + updateInfo.getPackageName());
		else
			marketUri = Uri.parse(updateInfo.getUpdateUrl());
		
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		activity.startActivity(intent);
	}
}
