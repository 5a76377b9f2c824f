/*
 * Click handler that starts normal tracking. It keeps the overlay's last fix only if its provider
 * is GPS, then passes a normal-tracking intent aimed at Main to the page's handleIntent.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

class NormalTrackingClickListener implements View.OnClickListener {

	final FirstPage page;
	
	NormalTrackingClickListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.lastFix = page.myLocationOverlay.getLastFix();

		if (page.lastFix != null) {
			// A null provider is treated like a network fix, so lastFix ends up either null or a
			// GPS fix.
			if (page.lastFix.getProvider() == null
					|| !page.lastFix.getProvider().equals(
							LocationManager.GPS_PROVIDER)) {
				// do not use last known location from network provider
				page.lastFix = null;
			}
		}
		
		Intent intent = new Intent(page, Main.class);
		intent.setAction("com.obdalix.explogs.tracking.normal");
		page.handleIntent(intent);
	}
}
