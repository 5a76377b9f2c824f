package com.obdalix.antphero.Bike.SNS;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import java.io.IOException;

/**
 * Posts to Facebook with the session FacebookConnect stored; facebookClient is handed to
 * AsyncFacebookRunner for the logout.
 */
public class SnsPoster {

	public Facebook facebookClient;

	private boolean loggedIn;

	public SnsPoster(Context context) {
		facebookClient = new Facebook();
		loggedIn = FacebookSessionManager.restoreSession(facebookClient, context);
	}

	/** True when a stored sign-in was found. */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** True while the session can be used, i.e. its token has not run out. */
	public boolean isConnected() {
		return facebookClient.isSessionValid();
	}

	/**
	 * Posts the message to the user's wall.
	 *
	 * @return true if Facebook accepted it
	 */
	public boolean post(String message) {
		Bundle params = new Bundle();
		params.putString("message", message);
		try {
			String response = facebookClient.request("me/feed", params, "POST");
			return response != null && response.contains("\"id\"");
		} catch (IOException e) {
			Log.w("SnsPoster", "post failed", e);
			return false;
		}
	}
}
