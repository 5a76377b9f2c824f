/*
 * Runs on the map's UI thread to show the point PlaybackRunnable last stored in Preview.loc. It
 * centers the map on that point, redraws the map, redraws one route graph and updates the
 * dashboard.
 */
package com.obdalix.antphero.Bike.Activity;

import com.obdalix.explogs.util.GeoPointUtils;

class PlaybackUpdateRunnable implements Runnable {
    final PlaybackRunnable owner;

    PlaybackUpdateRunnable(PlaybackRunnable playbackRunnable) {
        owner = playbackRunnable;
    }

    @Override
    public void run() {
        owner.owner.mapView.getController().animateTo(
                GeoPointUtils.toGeoPoint(owner.owner.loc.getLatitude(), owner.owner.loc.getLongitude()));
        owner.owner.mapView.invalidate();

        // The static Preview.enabled decides which graph is redrawn: true redraws the distance
        // graph, false the time graph.
        if (Preview.enabled)
            owner.owner.distanceRouteView.invalidate();
        else
            owner.owner.timeRouteView.invalidate();

        owner.owner.updateDashboard(owner.owner.loc);
    }
}
