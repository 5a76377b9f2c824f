/*
 * Stand-in for the Google Maps v1 add-on interface com.google.android.maps.Projection: converts
 * between points on the map and pixels on the MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	/** Fills out (or a new Point when out is null) with the pixel of the given point. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
