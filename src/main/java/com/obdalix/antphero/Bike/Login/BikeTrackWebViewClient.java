/*
 * Steers the login web view's navigation. URLs at the redirect prefix go to the activity's
 * handleAuthRedirect, while error URLs and load errors go to showLoginFailure. An authorization
 * page is submitted automatically once it finishes loading.
 */
package com.obdalix.antphero.Bike.Login;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BikeTrackWebViewClient extends WebViewClient {

	final LoginActivityBikeTrack activity;

	BikeTrackWebViewClient(LoginActivityBikeTrack activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.contains("/oauth/authorize")) {
			// Runs the page's own submitform script, so the authorization form is posted without
			// user input.
			view.loadUrl("javascript:submitform()");
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the part before any ? or # is logged, which keeps query parameters out of the log.
		Log.e("check", "url:" + url.split("[?#]")[0]);
		if (url.startsWith("http://www.redirect.example")) {
			activity.handleAuthRedirect(url);
			// Returning true stops the web view from loading the redirect target itself. The
			// credential-error URL also falls through to the final return true, so that page is
			// not loaded.
			return true;
		} else if (url.contains("/error/invalid_user_id_pass"))
			activity.showLoginFailure();
		else
			return super.shouldOverrideUrlLoading(view, url);

		return true;

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap bitmap) {
		Log.e("check", "url:" + url.split("[?#]")[0]);
		// Any URL containing /error counts as a failure here, a broader test than the one in
		// shouldOverrideUrlLoading.
		if (url.startsWith("http://www.redirect.example")) {
			activity.handleAuthRedirect(url);
		} else if (url.contains("/error"))
			activity.showLoginFailure();
		else
			super.onPageStarted(view, url, bitmap);

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.showLoginFailure();
	}
}
