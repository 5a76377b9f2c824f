package com.obdalix.antphero.Bike.Setting;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Receives the outcome of the session logout that AccountPreActivity.logoutTwitter starts. The
 * stored keys are already cleared by then, so the outcome is only logged.
 */
class TwitterLogoutCallback implements com.a.a.c {

	TwitterLogoutCallback(AccountPreActivity activity) {
	}

	public void a(String response) {
		Log.i("TwitterLogoutCallback", "logout: " + response);
	}

	public void a(IOException error) {
		Log.w("TwitterLogoutCallback", "logout failed", error);
	}

	public void a(FileNotFoundException error) {
		Log.w("TwitterLogoutCallback", "logout failed", error);
	}

	public void a(MalformedURLException error) {
		Log.w("TwitterLogoutCallback", "logout failed", error);
	}

	public void a(com.a.a.e error) {
		Log.w("TwitterLogoutCallback", "logout failed", error);
	}
}
