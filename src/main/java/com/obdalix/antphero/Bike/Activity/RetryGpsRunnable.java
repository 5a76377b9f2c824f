package com.obdalix.antphero.Bike.Activity;

class RetryGpsRunnable implements Runnable{
	final GpsRetryClickListener parentListener;
	
	RetryGpsRunnable(GpsRetryClickListener parent) {
		parentListener = parent;
	}
	
	@Override
	public void run() {
		// Reloads courses with a null argument.
		parentListener.page.reloadCourses(null);
	}
}
