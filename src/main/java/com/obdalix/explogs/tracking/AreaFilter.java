package com.obdalix.explogs.tracking;

import android.location.Location;

import java.util.ArrayList;

// Checks whether a location lies close to any of a list of stored coordinates.
public class AreaFilter {
	
	private double minLat, minLon;
	private double maxLat, maxLon;
	
	private ArrayList areas = new ArrayList();
	
	public AreaFilter(ArrayList coords) {
		if (coords != null) areas.addAll(coords);
	}
	
	// Bounding box around the location, widened in steps of 5 meters.
	private void updateBounds(double latitude, double longitude, int bufferMeters) {
		// Integer division, so a buffer under 5 m gives a box of zero size. Example: 12 m gives 2
		// steps, 9.02e-5 degrees of latitude.
		double latBuffer = 4.510e-5 * (bufferMeters / 5);
		double lonBuffer = 5.630e-5 * (bufferMeters / 5);
		
		maxLat = latitude + latBuffer;
		maxLon = longitude + lonBuffer;
		minLat = latitude - latBuffer;
		minLon = longitude - lonBuffer;
	}
	
	public boolean containsLocation(Location location, int bufferMeters) {
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		
		updateBounds(latitude, longitude, bufferMeters);
		
		if (areas != null) {
			boolean inside = false;
			for (double[] area : (ArrayList<double[]>) areas) {
				// Each entry is {latitude, longitude}. The bounds are strict, so a point on the
				// edge is outside, and an empty list gives false.
				if (minLat < area[0] && area[0] < maxLat && minLon < area[1] && area[1] < maxLon) {
					inside = true;
				}
			}
			return inside;
		}
		
		return true;
	}
}
