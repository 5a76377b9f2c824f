/*
 * Stand-in for the Google Maps v1 add-on class com.google.android.maps.MyLocationOverlay: takes
 * fixes from the GPS and network providers of LocationManager while enabled, draws the last one
 * on the map and runs the runOnFirstFix tasks once a fix has come.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager locationManager;
	private final MapView mapView;
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean myLocationEnabled;
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	/** Asks GPS and the network for fixes; returns whether either of them is listened to. */
	public synchronized boolean enableMyLocation() {
		if (!myLocationEnabled) {
			List<String> providers = locationManager.getAllProviders();
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (!providers.contains(provider)) continue;
				try {
					locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
					myLocationEnabled = true;
				} catch (SecurityException e) {
				}
			}
		}
		return myLocationEnabled;
	}

	public synchronized void disableMyLocation() {
		locationManager.removeUpdates(this);
		myLocationEnabled = false;
	}

	public synchronized boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** This stand-in has no compass to show: false says that none is enabled. */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/** Runs the task now when a fix is known (returning true), else on the first fix (returning false). */
	public boolean runOnFirstFix(Runnable task) {
		synchronized (this) {
			if (lastFix == null) {
				firstFixTasks.add(task);
				return false;
			}
		}
		task.run();
		return true;
	}

	public synchronized Location getLastFix() {
		return lastFix;
	}

	public synchronized GeoPoint getMyLocation() {
		return lastFix == null ? null : toGeoPoint(lastFix);
	}

	private static GeoPoint toGeoPoint(Location location) {
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location location) {
		List<Runnable> tasks;
		synchronized (this) {
			lastFix = location;
			tasks = new ArrayList<Runnable>(firstFixTasks);
			firstFixTasks.clear();
		}
		for (Runnable task : tasks) {
			task.run();
		}
		mapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/** Draws the fix as a blue dot. */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point center = mapView.getProjection().toPixels(myLocation, null);
		paint.setColor(0xFF3366FF);
		canvas.drawCircle(center.x, center.y, 8, paint);
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		Location fix = getLastFix();
		if (!shadow && isMyLocationEnabled() && fix != null) {
			drawMyLocation(canvas, mapView, fix, toGeoPoint(fix), when);
		}
		return false;
	}
}
