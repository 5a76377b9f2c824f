/*
 * Watches GNSS satellite status to notice when FirstPage first has a GPS location. Instead of
 * checking on every callback, it counts satellite entries in page.satelliteCounter, which persists
 * across callbacks, and inspects the overlay's last location once per 31 entries. A location from
 * the "gps" provider does several things: it marks the run as started, updates the status text,
 * stores the location in page.lastFix and retags pendingIntent with the normal tracking action. If
 * a restart was requested, it also posts FirstPageRestartRunnable to start tracking.
 */
package com.obdalix.antphero.Bike.Activity;

import android.location.GnssStatus;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

class FirstPageGpsListener extends GnssStatus.Callback {
	final FirstPage page;

	FirstPageGpsListener(FirstPage page) {
		this.page = page;
	}

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
                // Each satellite-status event walks its satellites.
                // Counting from 0, thirty entries raise the counter to 30, and the 31st entry runs
                // the check and resets it.
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    // the last fix is only inspected on every 30th satellite entry
                    if (page.satelliteCounter == 30) {
                        page.satelliteCounter = 0;
                        // Either the overlay or its last location may be absent, for example
                        // before any location arrives. The check is then skipped, and since the
                        // counter was already reset, the next check comes 31 entries later.
                        if (page.myLocationOverlay != null
                                && page.myLocationOverlay.getLastFix() != null) {
                            {
                                String provider = page.myLocationOverlay.getLastFix()
                                        .getProvider();

                                // Only a provider named exactly "gps" counts; any other provider
                                // leaves the flags and the text unchanged.
                                if (provider.equals("gps")) {
                                    page.firstRun = true;
                                    ((TextView) page.findViewById(R.id.textViewGpsStatus))
                                            .setText(R.string.gps_enable);
                                    page.lastFix = page.myLocationOverlay
                                            .getLastFix();
                                    if (page.lastFix != null
                                            && page.pendingIntent != null) {
                                        page.pendingIntent
                                                .setAction("com.obdalix.explogs.tracking.normal");
                                    }
                                    // FirstPageGpsWaitDialogListener clears gpsWaiting after
                                    // dismissing its own dialog, so this dismissal is skipped on
                                    // that path.
                                    if (page.gpsWaiting)
                                        page.dismissDialog(7);
                                    // restartPending is cleared first, so later checks cannot post
                                    // a second restart.
                                    if (page.restartPending) {
                                        page.restartPending = false;
                                        // A failure to show the GPS-on toast is ignored, so the restart
                                        // launch is still posted.
                                        try {
                                            page.showGpsOnToast();
                                        } catch (Exception ignored) {
                                        }

                                        if (page.hasWindowFocus()) {
                                            page.showDialog(13);
                                        }
                                        //restart
                                        page.handler
                                                .post(new FirstPageRestartRunnable(this));
                                    }

                                } else if (provider.equals("network")) {
                                }

                            }
                        }
                    } else {
                        page.satelliteCounter++;
                    }
                }
    }
}
