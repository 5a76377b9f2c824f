package com.obdalix.explogs.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

/**
 * Turns a position into place names through the platform Geocoder.
 */
public class LocationQueryBuilder {
	private Context context;

	public LocationQueryBuilder(Context context) {
		this.context = context;
	}

	/**
	 * The weather query for a fix: its city (its province when it has none), or "latitude,longitude"
	 * when the geocoder knows no place there.
	 */
	public String buildQuery(Location location) {
		Address address = lookup(Locale.getDefault(), location.getLatitude(), location.getLongitude());
		if (address != null && address.getLocality() != null) {
			return address.getLocality();
		}
		if (address != null && address.getAdminArea() != null) {
			return address.getAdminArea();
		}
		return location.getLatitude() + "," + location.getLongitude();
	}

	/**
	 * The Korean address of a point, province first (e.g. "서울특별시 중구"), or "" when unknown.
	 */
	public String resolveRegion(double latitude, double longitude) {
		Address address = lookup(Locale.KOREA, latitude, longitude);
		String region = "";
		if (address != null) {
			for (String part : new String[] { address.getAdminArea(), address.getLocality(), address.getSubLocality() }) {
				if (part != null) {
					region += (region.length() > 0 ? " " : "") + part;
				}
			}
		}
		return region;
	}

	private Address lookup(Locale locale, double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(context, locale).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
