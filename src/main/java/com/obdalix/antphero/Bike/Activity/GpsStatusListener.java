/*
 * Reports the satellite signal level to Main at a sampled rate. Main's gpsSatelliteCounter
 * persists across callbacks, so the sampling runs over the total stream of satellite entries
 * rather than starting over for each status. Each report passes the last fix's provider, the
 * overlay status and one satellite's carrier-to-noise density, then resets the overlay status to
 * 0.
 */
package com.obdalix.antphero.Bike.Activity;

import android.location.GnssStatus;

class GpsStatusListener extends GnssStatus.Callback {
    final Main owner;

    GpsStatusListener(Main main) {
        owner = main;
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
            for (int i = 0; i < status.getSatelliteCount(); i++) {

                // report the signal strength only on every 31st satellite entry
                if (owner.gpsSatelliteCounter == 30) {
                    owner.gpsSatelliteCounter = 0;
                    // A report needs a last fix for its provider; without one the counter still
                    // resets to 0, so that sampling slot passes with nothing reported.
                    if (owner.myLocationOverlay != null && owner.myLocationOverlay.getLastFix() != null) {
                        owner.onGpsStatusUpdate(owner.myLocationOverlay.getLastFix().getProvider(),
                                owner.myLocationOverlay.getStatus(), (int) status.getCn0DbHz(i));
                        owner.myLocationOverlay.setStatus(0);
                    }
                    continue;
                } else {
                    owner.gpsSatelliteCounter++;
                }
            }
    }
}
