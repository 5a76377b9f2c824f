package com.obdalix.antphero.Bike.SNS;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obdalix.antphero.Walk.R;

/**
 * Twitter sign-in: AuthorizationUrlTask loads the authorization page into the WebView,
 * OauthWebViewClient catches the redirect to callbackUrl with its verifier, and PinVerifyThread
 * exchanges it for the token pair, which TwitterClient saves. LoginResultHandler shows the result
 * and finishes; only a success returns RESULT_OK.
 */
public class TwitterOauthActivity extends Activity {

	/** The redirect that ends the authorization page; it carries oauth_verifier. */
	static String callbackUrl = "antphero://twitter-callback";

	TwitterClient twitterClient;

	View progressView;

	WebView webView;

	InputMethodManager inputMethodManager;

	String verifier;

	Handler handler;

	/**
	 * Called with the verifier taken from the callback; the check runs off the UI thread.
	 */
	void startVerification() {
		showDialog(0);
		new PinVerifyThread(this).start();
	}

	String getPin() {
		return verifier;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitterClient = new TwitterClient(this);
		handler = new LoginResultHandler(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		FrameLayout layout = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OauthWebViewClient(this));
		webView.setOnTouchListener(new KeyboardHideTouchListener(this));
		layout.addView(webView);
		progressView = new ProgressBar(this);
		layout.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		new AuthorizationUrlTask(this).execute(callbackUrl);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.progress_dialog_request_check));
			dialog.setCancelable(false);
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
