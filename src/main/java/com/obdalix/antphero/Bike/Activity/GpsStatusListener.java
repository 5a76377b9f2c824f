package com.obdalix.antphero.Bike.Activity;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

class GpsStatusListener implements GpsStatus.Listener {
    final Main owner;

    GpsStatusListener(Main main) {
        owner = main;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        GpsStatus gpsStatus;
        Iterable<GpsSatellite> sats;
        switch (event) {
        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            // Passing null makes getGpsStatus allocate a new status object on every event.
            gpsStatus = owner.locationManager.getGpsStatus(null);
            sats = gpsStatus.getSatellites();
            Iterator<GpsSatellite> it = sats.iterator();
            while (it.hasNext()) {
                GpsSatellite s = it.next();

                // report the signal strength only on every 31st satellite entry
                if (owner.gpsSatelliteCounter == 30) {
                    owner.gpsSatelliteCounter = 0;
                    // The counter persists across status events, so the cycle spans batches.
                    // Starting from 0 with 12 satellites per event, the 31st entry falls in the
                    // third event.
                    if (owner.myLocationOverlay != null && owner.myLocationOverlay.getLastFix() != null && s != null) {
                        owner.onGpsStatusUpdate(owner.myLocationOverlay.getLastFix().getProvider(),
                                owner.myLocationOverlay.getStatus(), (int) s.getSnr());
                        // Only the reporting satellite's SNR is sent, and the stored strength is
                        // reset to 0 after each report.
                        owner.myLocationOverlay.setStatus(0);
                    }
                    continue;
                } else {
                    owner.gpsSatelliteCounter++;
                }
            }
            break;
        }
    }
}
