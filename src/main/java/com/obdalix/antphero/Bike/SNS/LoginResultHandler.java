/*
 * Turns the PIN verification outcome codes into UI feedback. Code 0 reports success, sets
 * RESULT_OK and finishes the activity. Codes 1 and 2 report failure and error, and finish without
 * setting a result.
 */
package com.obdalix.antphero.Bike.SNS;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdalix.antphero.Walk.R;

class LoginResultHandler extends Handler {
	final TwitterOauthActivity activity;

	LoginResultHandler(TwitterOauthActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// Any other code is ignored.
		switch (msg.what) {

		case 0:
			// Success
			Toast.makeText(this.activity, R.string.twitter_login_complete,
					Toast.LENGTH_LONG).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			try {
				// Dialog 0 may never have been shown, so a failure to dismiss it is swallowed in
				// every branch.
				activity.dismissDialog(0);
			} catch (Exception e) {
			}
			return;
		case 1:
			// Fail
			Toast.makeText(this.activity, R.string.twitter_login_fail,
					Toast.LENGTH_LONG).show();
			try {
				activity.dismissDialog(0);
			} catch (Exception e) {
			}
			activity.finish();
			return;
		case 2:
			// Error
			try {
				activity.dismissDialog(0);
			} catch (Exception e) {
			}
			activity.finish();
			Toast.makeText(this.activity, R.string.twitter_login_error,
					Toast.LENGTH_LONG).show();
			return;
		}
	}
}
