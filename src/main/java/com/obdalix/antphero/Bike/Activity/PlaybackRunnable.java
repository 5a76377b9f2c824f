/*
 * Replays a stored route one point at a time, for Preview. For each point it waits on updateTask
 * until stepPending is set, then adds the point to the route overlay, adds an event marker where
 * one is flagged and appends statistics. It then posts a PlaybackUpdateRunnable to the map and
 * asks uiHandler for the next step after refreshTime. It blocks in wait until that handler's
 * message arrives, so it must run on a thread other than the one uiHandler is bound to.
 */
package com.obdalix.antphero.Bike.Activity;

import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.util.GeoPointUtils;

class PlaybackRunnable implements Runnable {
    final Preview owner;

    PlaybackRunnable(Preview preview) {
        owner = preview;
    }

    @Override
    public void run() {

        // With no route loaded there is nothing to replay, so the Preview activity is closed.
        if (owner.routePoints == null) {
            owner.finish();
            return;
        }

        for (int index = 0; index < owner.routePoints.size(); ++index) {
            owner.loc = (LocationDataBean) owner.routePoints.get(index);

            // Simple hack to pause the Thread
            try {
                synchronized (owner.updateTask) {
                    // Each point waits on updateTask until PreviewHandler's message 1, which this
                    // loop posts after refreshTime, has notified it; one sent before the wait
                    // began still counts.
                    while (!owner.stepPending && owner.active)
                        owner.updateTask.wait();
                    // Clearing the flag consumes the step, so each message 1 releases exactly one
                    // point.
                    owner.stepPending = false;
                }

                // Clearing active stops the replay; break skips the finishPlayback check below.
                if (!owner.active) {
                    break;
                } else {
                    owner.routeOverlay.addLocation(owner.loc);

                    if (owner.loc.getEventFlag() == 1) {
                        owner.addEventMarker(false,
                                GeoPointUtils.toGeoPoint(owner.loc.getLatitude(), owner.loc.getLongitude()),
                                owner.trackId);
                    }

                    owner.trackPoints.add(owner.computeStatistics(owner.loc.getTotalDistance(), owner.loc.getAltitude(),
                            owner.loc.getSpeed()));

                    owner.refreshRoute();
                    owner.mapView.post(new PlaybackUpdateRunnable(this));
                    // This delay sets the playback pace: the next point is released refreshTime
                    // milliseconds after this one is shown.
                    owner.uiHandler.sendEmptyMessageDelayed(1, owner.refreshTime);
                }
            } catch (Exception e) {
            }
            // Reached after the last point even if its processing threw, since exceptions are
            // swallowed inside the loop.
            if (index == (owner.routePoints.size() - 1)) {
                owner.finishPlayback();
            }
        }
    }
}
