/*
 * Turns both share toggles back on in the main thread when message 0 arrives; it ignores every
 * other message code.
 */
package com.obdalix.antphero.Bike.Complete;

import android.os.Handler;
import android.os.Message;

class EnableButtonsHandler extends Handler {
	final CompleteActivity activity;
	
	EnableButtonsHandler(CompleteActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message m) {
		if (m.what == 0) {
			activity.facebookButton.setEnabled(true);
			activity.twitterButton.setEnabled(true);
		}
	}

}
