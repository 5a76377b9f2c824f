/*
 * Runnable posted by GpsRetryClickListener that, when run, reaches the page through that listener
 * and calls its startTracking.
 */
package com.obdalix.antphero.Bike.Activity;

class RetryGpsRunnable implements Runnable{
	final GpsRetryClickListener parentListener;
	
	RetryGpsRunnable(GpsRetryClickListener parent) {
		parentListener = parent;
	}
	
	@Override
	public void run() {
		// Starts tracking with a null action.
		parentListener.page.startTracking(null);
	}
}
