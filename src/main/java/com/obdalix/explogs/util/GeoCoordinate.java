package com.obdalix.explogs.util;

import com.luckycatlabs.sunrisesunset.dto.Location;

/**
 * A latitude and longitude in decimal degrees, given as text, for SunTimeCalculator.
 */
public class GeoCoordinate extends Location {
	public GeoCoordinate(String latitude, String longitude) {
		super(latitude, longitude);
	}
}
