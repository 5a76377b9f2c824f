package com.obdalix.antphero.Bike.graph;

import android.content.Context;
import android.view.ViewGroup;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.explogs.database.TrackDao;

/**
 * The elevation graph of a recorded track, shown in the given holder. refresh reads the track's
 * locations and redraws; it may be called from any thread.
 */
public class ElevationGraph {
	private final DistanceRouteView view;
	private final TrackDao database;
	private long trackId;

	public ElevationGraph(Context context, ViewGroup holder) {
		this(context, holder, true, false);
	}

	ElevationGraph(Context context, ViewGroup holder, boolean elevation, boolean speed) {
		view = new DistanceRouteView(context, elevation, speed);
		holder.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		database = new TrackDao(((ExplogsWalkApplication) context.getApplicationContext()).getDatabase());
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	public void refresh() {
		view.setLocations(database.queryLocations(trackId));
	}
}
