/*
 * Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapActivity, which no
 * registry serves: the Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** Whether the screen shows a route; the map keeps no accounting of its own. */
	protected abstract boolean isRouteDisplayed();
}
