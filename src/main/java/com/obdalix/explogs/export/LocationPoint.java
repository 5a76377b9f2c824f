package com.obdalix.explogs.export;

/**
 * One GPX track or route point. checkIndex is the ordinal of the trk element the point belongs to.
 */
public class LocationPoint {
	private double latitude;
	private double longitude;
	private double altitude;
	private int checkIndex;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}
}
