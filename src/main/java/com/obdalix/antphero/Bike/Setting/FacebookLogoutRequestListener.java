package com.obdalix.antphero.Bike.Setting;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Receives the outcome of the Facebook session logout that AccountPreActivity.logoutFacebookSession
 * starts. The stored keys are already cleared by then, so the outcome is only logged.
 */
class FacebookLogoutRequestListener implements AsyncFacebookRunner.RequestListener {

	FacebookLogoutRequestListener(AccountPreActivity activity) {
	}

	public void onComplete(String response) {
		Log.i("FacebookLogoutRequestListener", "logout: " + response);
	}

	public void onIOException(IOException error) {
		Log.w("FacebookLogoutRequestListener", "logout failed", error);
	}

	public void onFileNotFoundException(FileNotFoundException error) {
		Log.w("FacebookLogoutRequestListener", "logout failed", error);
	}

	public void onMalformedURLException(MalformedURLException error) {
		Log.w("FacebookLogoutRequestListener", "logout failed", error);
	}

	public void onFacebookError(FacebookError error) {
		Log.w("FacebookLogoutRequestListener", "logout failed", error);
	}
}
