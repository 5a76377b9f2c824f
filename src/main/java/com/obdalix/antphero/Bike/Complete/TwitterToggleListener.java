/*
 * Three-way toggle for Twitter sharing. A selected button is deselected. An unselected one is
 * selected only when the session is logged in. Otherwise the login dialog opens, and selection
 * waits for onActivityResult.
 */
package com.obdalix.antphero.Bike.Complete;

import android.view.View;

import com.obdalix.antphero.Walk.R;

class TwitterToggleListener implements View.OnClickListener {
	final CompleteActivity activity;
	
	TwitterToggleListener(CompleteActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		if (activity.twitterSelected) {
			activity.twitterSelected = false;
			activity.twitterButton.setBackgroundResource(R.drawable.btn_twitter);
		} else if (activity.twitterLoggedIn) {
			activity.twitterSelected = true;
			activity.twitterButton.setBackgroundResource(R.drawable.btn_twitter_on);
		} else {
			activity.showDialog(CompleteActivity.DIALOG_TWITTER_LOGIN_ID);
		}		
	}
}
