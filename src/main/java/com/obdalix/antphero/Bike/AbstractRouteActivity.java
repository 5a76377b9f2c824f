package com.obdalix.antphero.Bike;

import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.MapActivity;

/**
 * Base of the map screens, with the same analytics as BikeBaseActivity: the page view of
 * getScreenName when the screen comes to the front, events and custom variables. The tracker is
 * fetched from the application in onCreate and again by handleTrackerFailure.
 */
public abstract class AbstractRouteActivity extends MapActivity {
	public GoogleAnalyticsTracker tracker;

	protected abstract String getScreenName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleTrackerFailure();
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackScreen(getScreenName());
	}

	public void handleTrackerFailure() {
		try {
			tracker = ((ExplogsWalkApplication) getApplication()).getTracker();
		} catch (Exception e) {
		}
	}

	public void trackEvent(String category, String action, String label, int value) {
		try {
			tracker.trackEvent(category, action, label, value);
		} catch (Exception e) {
		}
	}

	public void trackScreen(String path) {
		try {
			tracker.trackPageView(path);
		} catch (Exception e) {
		}
	}

	public void trackAnalytics(int index, String name, String value, int scope) {
		try {
			tracker.setCustomVar(index, name, value, scope);
		} catch (Exception e) {
		}
	}
}
