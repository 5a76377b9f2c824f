/*
 * Runs on the save timer's thread and stores the service's current locationData as a new row,
 * stamped with elapsedTime and the wall-clock save time. It does nothing while paused or before
 * the bean exists.
 */
package com.obdalix.antphero.Bike.Service;

import com.obdalix.explogs.util.GeoPointUtils;

import java.util.TimerTask;

final class PositionSaveTask extends TimerTask {
	final ExplogsWalkService service;
	PositionSaveTask(ExplogsWalkService service){
		this.service = service;
	}
	public void run() {
		if (!ExplogsWalkService.paused){
			if( service.locationData != null ){
				double latitude = service.locationData.getLatitude();
				double longitude = service.locationData.getLongitude();
				// A row is written only when the position has changed since the last run and the
				// point is valid, so an unchanged position is not stored twice. lastPosition is
				// updated either way.
				if ((service.lastPosition[0] != latitude || service.lastPosition[1] != longitude )
						&& GeoPointUtils.isValid(service.locationData)){
					service.locationData.setTotalTime(ExplogsWalkService.elapsedTime);
					service.locationData.setSaveDate(System.currentTimeMillis());
					service.database.insertLocation(service.locationData);
				}
				service.lastPosition[0] = latitude;
				service.lastPosition[1] = longitude;
			}
		}
	}
}
