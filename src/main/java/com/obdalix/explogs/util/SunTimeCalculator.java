package com.obdalix.explogs.util;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;

/**
 * Official sunrise and sunset (zenith 90.8333, Twilight.OFFICIAL) as "HH:mm" in the given time zone.
 */
public class SunTimeCalculator extends SunriseSunsetCalculator {
	public SunTimeCalculator(GeoCoordinate coordinate, String timeZoneId) {
		super(coordinate, timeZoneId);
	}

	public String getSunrise(Calendar date) {
		return getOfficialSunriseForDate(date);
	}

	public String getSunset(Calendar date) {
		return getOfficialSunsetForDate(date);
	}
}
