package com.obdalix.antphero.Bike.Activity;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Keeps the GPS provider running while FirstPage is shown, so that satellite status reaches
 * FirstPageGpsListener; the fixes themselves are drawn by the page's location overlay. When GPS is
 * switched off, the page's handler offers the location settings (dialog 6).
 */
class FirstPageLocationListener implements LocationListener {
	final FirstPage page;

	FirstPageLocationListener(FirstPage page) {
		this.page = page;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The location overlay keeps its own last fix, which the start buttons read.
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			page.trackingHandler.sendEmptyMessage(1);
		}
	}
}
