/*
 * Posted by FirstPageRetryListener; when run, it starts tracking on FirstPage with the recovery
 * action string.
 */
package com.obdalix.antphero.Bike.Activity;

class FirstPageRecoveryRunnable implements Runnable {
	final FirstPageRetryListener parent;

	FirstPageRecoveryRunnable(FirstPageRetryListener parent) {
		this.parent = parent;
	}

	public void run() {
		parent.page.startTracking("com.obdalix.explogs.recovery");
	}
}
