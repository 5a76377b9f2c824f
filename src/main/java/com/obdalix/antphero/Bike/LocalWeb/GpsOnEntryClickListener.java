/*
 * Logs the click, then opens dialog 7 when the saved GpsOnLoginStatus flag is true. When the flag
 * is false or missing, it starts LoginActivityGpsOn instead. Dialog 5 is dismissed in both
 * branches.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.Intent;
import android.view.View;

import com.obdalix.antphero.Bike.Login.LoginActivityGpsOn;

class GpsOnEntryClickListener implements View.OnClickListener {
		final LocalTabActivity activity;

		GpsOnEntryClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "gpson 루트웨이 클릭", 0);
			if(activity.preferences.getBoolean("GpsOnLoginStatus", false)) {
				activity.showDialog(7);
				try{
					// dismissDialog throws IllegalArgumentException if dialog 5 was never shown,
					// so that error is ignored.
					activity.dismissDialog(5);
				}catch(Exception e){}
			} else {
				activity.startActivity(new Intent(activity, LoginActivityGpsOn.class));
				try{
					activity.dismissDialog(5);
				}catch(Exception e){}
			}
		}
	}
