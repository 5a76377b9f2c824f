/*
 * Logs a KML upload click, passes the stored user key to uploadTrack with first argument 2, and
 * closes dialog 7.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

class GpsOnKmlUploadClickListener implements View.OnClickListener {
		final LocalTabActivity activity;
		GpsOnKmlUploadClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "kml로 업로드 클릭", 0);
			// A missing key yields the literal string "null", not a null reference.
			String username = activity.preferences.getString("GpsOnLoginUserKey", "null");
			activity.uploadTrack(2, true, "http://gpson.kr","",username);
			activity.dismissDialog(7);
		}
	}
