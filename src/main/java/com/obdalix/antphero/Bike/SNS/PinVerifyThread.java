/*
 * Verifies the PIN on a background thread, forwards the outcome to the activity's handler, then
 * clears the stored verifier.
 */
package com.obdalix.antphero.Bike.SNS;

class PinVerifyThread extends Thread {

	final TwitterOauthActivity activity;
	
	PinVerifyThread(TwitterOauthActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		super.run();
		// The client's codes are remapped: 1 becomes message 0, 0 becomes message 1, and -1
		// becomes message 2.
		switch (activity.twitterClient.verifyPin(activity.getPin())) {
		case 0:
			activity.handler.sendEmptyMessage(1);
			break;
		case 1:
			activity.handler.sendEmptyMessage(0);
			break;
		case -1:
			activity.handler.sendEmptyMessage(2);
			break;
		default:
			break;
		}
		activity.verifier = null;
	}
}
