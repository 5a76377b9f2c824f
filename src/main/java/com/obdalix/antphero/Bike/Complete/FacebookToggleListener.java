/*
 * Three-way toggle for Facebook sharing. A selected button is deselected. An unselected one is
 * selected only when the session is logged in. Otherwise the login dialog opens, and selection
 * waits for onActivityResult.
 */
package com.obdalix.antphero.Bike.Complete;

import android.view.View;

import com.obdalix.antphero.Walk.R;

class FacebookToggleListener implements View.OnClickListener {
	final CompleteActivity activity;
	
	FacebookToggleListener(CompleteActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if (activity.facebookSelected) {
			activity.facebookSelected = false;
			activity.facebookButton.setBackgroundResource(R.drawable.btn_facebook);
		} else if (activity.facebookLoggedIn) {
			activity.facebookSelected = true;
			activity.facebookButton.setBackgroundResource(R.drawable.btn_facebook_on);
		} else {
			activity.showDialog(CompleteActivity.DIALOG_FACEBOOK_LOGIN_ID);
		}		
	}
}
