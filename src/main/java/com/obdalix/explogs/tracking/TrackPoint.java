/*
 * An immutable map point made from a Location; when GeoPointUtils rejects the location its point
 * is null and the drawn route breaks there.
 */
package com.obdalix.explogs.tracking;

import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.obdalix.explogs.util.GeoPointUtils;

class TrackPoint {
	public final boolean valid;
	public final GeoPoint point;
	public final int group;

	public TrackPoint(Location location, int group) {
		this.valid = GeoPointUtils.isValid(location);
		this.point = valid ? GeoPointUtils.toGeoPoint(location) : null;
		this.group = group;
	}
}
