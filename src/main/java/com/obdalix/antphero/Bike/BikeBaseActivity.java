package com.obdalix.antphero.Bike;

import android.app.Activity;

/**
 * Base of the plain screens: each names itself through getScreenName, which is sent to the
 * application's analytics tracker as a page view when the screen comes to the front.
 * Tracking never disturbs the screen: its failures are swallowed.
 */
public abstract class BikeBaseActivity extends Activity {

	protected abstract String getScreenName();

	@Override
	protected void onResume() {
		super.onResume();
		trackScreen(getScreenName());
	}

	public void trackEvent(String category, String action, String label, int value) {
		try {
			((ExplogsWalkApplication) getApplication()).getTracker().trackEvent(category, action, label, value);
		} catch (Exception e) {
		}
	}

	public void trackScreen(String path) {
		try {
			((ExplogsWalkApplication) getApplication()).getTracker().trackPageView(path);
		} catch (Exception e) {
		}
	}

	public void trackAnalytics(int index, String name, String value, int scope) {
		try {
			((ExplogsWalkApplication) getApplication()).getTracker().setCustomVar(index, name, value, scope);
		} catch (Exception e) {
		}
	}
}
