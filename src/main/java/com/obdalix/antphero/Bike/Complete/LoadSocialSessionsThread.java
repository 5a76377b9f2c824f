/*
 * Reads both social sessions on a background thread and stores the results in the activity's login
 * flags. It then sends message 0 so the toggles are enabled.
 */
package com.obdalix.antphero.Bike.Complete;

class LoadSocialSessionsThread extends Thread {
	final CompleteActivity activity;
	
	LoadSocialSessionsThread(CompleteActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.facebookLoggedIn = activity.facebookSession.isLoggedIn();
		activity.twitterLoggedIn = activity.twitterSession.login();
		activity.handler.sendEmptyMessage(0);
		
	}
}
