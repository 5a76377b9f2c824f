/*
 * Tracks page loads in the activity's web view, toggling the progress view, and watches for the
 * OAuth callback URL.
 */
package com.obdalix.antphero.Bike.SNS;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OauthWebViewClient extends WebViewClient {

	final TwitterOauthActivity activity;
	
	OauthWebViewClient(TwitterOauthActivity activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressView.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressView.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// The OAuth callback carries the verifier; intercept it instead of loading it
		if (url.startsWith(TwitterOauthActivity.callbackUrl)) {
			// The verifier is stored on the activity before startVerification is called. For
			// example, a callback ending in ?oauth_token=a&oauth_verifier=b yields verifier b, and
			// a URL without the parameter yields null.
			Uri uri = Uri.parse(url);
			activity.verifier = uri.getQueryParameter("oauth_verifier");
			activity.startVerification();
			// Returning true stops the web view from loading the callback address itself.
			return true;
		}

		// Any other URL gets the default handling.
		return super.shouldOverrideUrlLoading(view, url);
	}

}
