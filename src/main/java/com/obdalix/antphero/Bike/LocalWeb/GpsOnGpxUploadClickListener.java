/*
 * Logs a GPX upload click, passes the stored user key to uploadTrack with first argument 3, and
 * closes dialog 7.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

class GpsOnGpxUploadClickListener implements View.OnClickListener {
		final LocalTabActivity activity;
		GpsOnGpxUploadClickListener(LocalTabActivity localTabActivity ) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "gpx로 업로드 클릭", 0);
			// A missing key yields the literal string "null", not a null reference.
			String username = activity.preferences.getString("GpsOnLoginUserKey", "null");
			activity.uploadTrack(3, true, "http://gpson.kr","",username);
			activity.dismissDialog(7);
		}
	}
