package com.obdalix.antphero.Bike.graph;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The speed graph of a recorded track, shown in the given holder as ElevationGraph shows elevation.
 */
public class SpeedGraph extends ElevationGraph {

	public SpeedGraph(Context context, ViewGroup holder) {
		super(context, holder, false, true);
	}
}
