/*
 * Posted by FirstPageGpsListener once a GPS location arrives; it starts tracking with a null
 * action, unlike the recovery and normal-restart runnables.
 */
package com.obdalix.antphero.Bike.Activity;

class FirstPageRestartRunnable implements Runnable {
	final FirstPageGpsListener parent;

	FirstPageRestartRunnable(FirstPageGpsListener parent) {
		this.parent = parent;
	}

	public void run() {
		parent.page.startTracking(null);
	}
}
