package com.obdalix.antphero.Bike.graph;

import android.content.Context;

/**
 * The route graph of the graph page: the same elevation and speed graph as
 * {@link DistanceRouteView}, over time unless set otherwise.
 */
public class TimeRouteView extends DistanceRouteView {

	public TimeRouteView(Context context) {
		super(context);
		setMode(RouteMode.BY_TIME);
	}
}
