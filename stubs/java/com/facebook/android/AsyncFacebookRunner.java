/*
 * Stand-in for the old Facebook Android SDK's com.facebook.android.AsyncFacebookRunner, with only
 * its logout: it ends the session and reports to the listener. Facebook is not called; the
 * session is only local.
 */
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private final Facebook client;

	public AsyncFacebookRunner(Facebook client) {
		this.client = client;
	}

	public void logout(Context context, RequestListener listener) {
		if (client == null) {
			listener.onFacebookError(new FacebookError("no session"));
			return;
		}
		client.logout();
		listener.onComplete("true");
	}

	/** Told how a request ended: one callback for the response and one for each kind of failure. */
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);

		void onFacebookError(FacebookError e);
	}
}
