/*
 * Fetches the Twitter OAuth authorization URL off the main thread and shows the result in the
 * owning activity. doInBackground asks the activity's client for the URL. When an OAuth exception
 * occurs, it records a localized message in errorMessage instead. onPostExecute then either loads
 * the URL into the activity's web view or shows a dialog whose OK and cancel actions both finish
 * the activity. The progress view is shown in onPreExecute and hidden when the task completes or
 * is cancelled.
 */
package com.obdalix.antphero.Bike.SNS;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

import com.obdalix.antphero.Walk.R;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

class AuthorizationUrlTask extends AsyncTask<String, String, String> {
	
	/**
	 * Set only by the background step on failure; handleResult reads it to fill the error dialog.
	 */
	String errorMessage;
	
	final TwitterOauthActivity activity;

	AuthorizationUrlTask(TwitterOauthActivity activity) {
		this.activity = activity;
	}

	protected String requestAuthorizationUrl(String... values) {

		String authorizationUrl = null;
		String callback = null;
		// A callback of one character or less is ignored, so the client falls back to out-of-band
		// verification.
		if (values != null && values[0] != null && values[0].length() > 1)
			callback = values[0];
		try {
			authorizationUrl = activity.twitterClient.getAuthorizationUrl(callback);
		} catch (OAuthMessageSignerException ode) {
			errorMessage = activity
					.getString(R.string.OAuthMessageSignerException);
		} catch (OAuthNotAuthorizedException onae) {
			errorMessage = activity
					.getString(R.string.OAuthNotAuthorizedException);
		} catch (OAuthExpectationFailedException oee) {
			errorMessage = activity
					.getString(R.string.OAuthExpectationFailedException);
		} catch (OAuthCommunicationException oce) {
			errorMessage = activity
					.getString(R.string.OAuthCommunicationException);
		}
		return authorizationUrl;
	}

	protected void handleResult(String authorizationUrl) {
		// Skipping a finishing activity avoids touching its views or building a dialog on a window
		// that is going away.
		if (activity.isFinishing())
			return; // no need to continue
		if (activity.progressView != null)
			activity.progressView.setVisibility(View.GONE);

		if (authorizationUrl != null) {
			try {
				activity.webView.loadUrl(authorizationUrl);
			} catch (Exception oce1) {
			}
		} else {
			try {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.dialog_notify_title)
						.setMessage(errorMessage)
						.setOnCancelListener(new CancelDialogListener(this))
						.setPositiveButton(android.R.string.ok,
								new OkDialogListener(this)).show();
			} catch (Exception e) {
			}
		}
	}

	protected void updateProgress(String... values) {
		// Calls the superclass directly rather than onProgressUpdate, which would call back into
		// this method without end.
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String... params) {
		return requestAuthorizationUrl(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (activity.progressView != null)
			activity.progressView.setVisibility(View.GONE);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.progressView != null)
			activity.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgress(values);
	}

}
