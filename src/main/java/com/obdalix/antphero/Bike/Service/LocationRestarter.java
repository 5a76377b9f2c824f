/*
 * Re-registers the service for GPS updates on the main thread by removing the updates and
 * requesting them again.
 */
package com.obdalix.antphero.Bike.Service;

final class LocationRestarter implements Runnable {
	final LocationRefreshTask task;
	LocationRestarter(LocationRefreshTask task){
		this.task = task;
	}
	@Override
	public void run() {
		task.service.stopLocationUpdates();
		task.service.resumeLocationUpdates();
	}
}
