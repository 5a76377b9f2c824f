package com.obdalix.explogs.util;

import android.location.Location;

import com.google.android.maps.GeoPoint;

/**
 * Converts degrees to the map's microdegree GeoPoint and tells real fixes from empty ones.
 */
public class GeoPointUtils {
	public static GeoPoint toGeoPoint(double latitude, double longitude) {
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	public static GeoPoint toGeoPoint(Location location) {
		return toGeoPoint(location.getLatitude(), location.getLongitude());
	}

	/**
	 * A fix is valid when there is one, within the coordinate ranges, and not the unset point 0,0.
	 */
	public static boolean isValid(Location location) {
		return location != null && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180
				&& (location.getLatitude() != 0 || location.getLongitude() != 0);
	}
}
