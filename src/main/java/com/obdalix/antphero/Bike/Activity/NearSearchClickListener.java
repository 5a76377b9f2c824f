/*
 * Handles a click on FirstPage's nearby-search control by checking three conditions in order: a
 * network connection, a last fix from the page's location overlay, and a logged-in user. A failed
 * network or location check ends the click with a toast. A missing login shows a dialog whose OK
 * button goes to LoginPromptClickListener. Only when all three checks pass does it open the page's
 * dialog 10.
 */
package com.obdalix.antphero.Bike.Activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

class NearSearchClickListener implements View.OnClickListener {
	final FirstPage page;

	NearSearchClickListener(FirstPage page) {
		this.page = page;
	}
	
	public void onClick(View v) {
		// Logs the stored login id, which is an empty string when the preference is unset.
		Log.e("check", "nearSearch click:" + page.preferences.getString("antphero_login_id", ""));
		
		if(Utils.isNetworkAvailable(page)){
			if(page.myLocationOverlay.getLastFix() != null){
				if(!LoginChecker.isLoggedIn(page.getApplicationContext())){
					new AlertDialog.Builder(page)
					.setTitle(R.string.dialog_notify_title)
					.setMessage(R.string.dialog_message_need_login)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new LoginPromptClickListener(this))
					.show();
				} else {
					page.showDialog(10);
				}
			} else {
				page.toast.setText(R.string.toast_location_uncertain);
				page.toast.show();
			}
		} else {
			page.toast.setText(R.string.toast_network_not_connected);
			page.toast.show();
		}
	}
}
