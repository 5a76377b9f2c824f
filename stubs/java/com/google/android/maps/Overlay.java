/*
 * Stand-in for the Google Maps v1 add-on class com.google.android.maps.Overlay: something drawn
 * over the MapView that may answer taps. The MapView draws each overlay twice per frame, first
 * with shadow true and then with shadow false.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Draws through the three-argument draw; returns whether the map must be drawn again at once. */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** Called for a tap on the map; returns whether the tap was handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
