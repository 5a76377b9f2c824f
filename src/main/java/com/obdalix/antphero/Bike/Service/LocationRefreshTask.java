/*
 * A timer task that, each time it runs while the route service is on, posts a LocationRestarter to
 * the service's main-thread handler.
 */
package com.obdalix.antphero.Bike.Service;

import java.util.TimerTask;

final class LocationRefreshTask extends TimerTask{
	final ExplogsWalkService service;
	LocationRefreshTask(ExplogsWalkService service){
		this.service = service;
	}
	@Override
	public void run() {
		if(service.isRouteServiceOn())
			service.mainHandler.post(new LocationRestarter(this));
	}
}
