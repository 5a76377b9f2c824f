/*
 * Hides the soft keyboard from the activity's web view window whenever that view is touched and an
 * input method is active.
 */
package com.obdalix.antphero.Bike.SNS;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideTouchListener implements View.OnTouchListener {

	final TwitterOauthActivity activity;

	KeyboardHideTouchListener(TwitterOauthActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (activity.inputMethodManager.isActive()) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.webView
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}
}
