package com.obdalix.antphero.Bike.graph;

/**
 * What the horizontal axis of a {@link DistanceRouteView} stands for: the distance travelled, or
 * the time, one step per point.
 */
public enum RouteMode {
	BY_DISTANCE, BY_TIME
}
