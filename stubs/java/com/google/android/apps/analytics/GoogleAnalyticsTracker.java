/*
 * Stand-in for the Google Analytics v1 tracker com.google.android.apps.analytics.GoogleAnalyticsTracker,
 * which no registry serves. It sends nothing anywhere: each event and page view goes to the log only.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "Analytics";

	public GoogleAnalyticsTracker(Context context) {
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}

	public void trackPageView(String page) {
		Log.d(TAG, "page " + page);
	}

	public void setCustomVar(int index, String name, String value, int scope) {
		Log.d(TAG, "var " + index + " " + name + " = " + value + " / " + scope);
	}
}
