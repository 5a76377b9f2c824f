package com.obdalix.antphero.Bike.SNS;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * Facebook sign-in: on success the session is stored and RESULT_OK returned; otherwise the
 * default RESULT_CANCELED.
 */
public class FacebookConnect extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Facebook client = new Facebook();
		if (client.authorize()) {
			FacebookSessionManager.saveSession(client, this);
			setResult(RESULT_OK);
		}
		finish();
	}
}
