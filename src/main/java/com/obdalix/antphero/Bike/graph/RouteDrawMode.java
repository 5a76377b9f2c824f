package com.obdalix.antphero.Bike.graph;

/**
 * What the horizontal axis of a {@link TimeRouteView} stands for: the distance travelled, or the
 * time, one step per point.
 */
public enum RouteDrawMode {
	BY_DISTANCE, BY_TIME
}
