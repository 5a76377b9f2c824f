/*
 * Handles a tap on the upload-site choice in dialog 5: a user who is not logged in goes to the
 * login screen, others get the track uploaded. Dialog 5 is closed either way.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.Intent;
import android.view.View;

import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;

class BikeTrackSiteClickListener implements View.OnClickListener {
		final LocalTabActivity activity;

		BikeTrackSiteClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "업로드할 곳 루트웨이 클릭", 0);
			String loginId = null;
			try {
				// A missing id defaults to the string "null", which LoginChecker.isEmpty treats as
				// empty, as it does the null left when the read throws.
				loginId = activity.preferences.getString("antphero_login_id", "null");
			} catch(Exception e) {}
			if(LoginChecker.isEmpty(loginId)) {
				activity.startActivity(new Intent(activity, LoginActivityBikeTrack.class));
				try{
					// The catch keeps the click going when dialog 5 is not open.
					activity.dismissDialog(5);
				}catch(Exception e){}
			} else {
				activity.uploadTrack(2, true, "http://www.route-portal.example","","");
				try{
					activity.dismissDialog(5);
				}catch(Exception e){}
			}
		}
	}
