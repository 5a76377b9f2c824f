/*
 * Dispatches numbered UI requests for Main on the thread this handler is bound to. Code 5 shows
 * the GPS searching state, 6 hides the GPS status text, 1 and 2 show and hide the dashboard
 * progress view, and 0 centers the map on the current location. Any other code goes to the base
 * Handler.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.obdalix.antphero.Walk.R;

class MainStatusHandler extends Handler {
    final Main owner;

    MainStatusHandler(Main main) {
        owner = main;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

        case 5:
            owner.showGpsSearching();
            break;

        case 6:
            owner.findViewById(R.id.textViewGpsStatus).setVisibility(View.GONE);
            break;

        case 1:
            // A failure to find or change the progress view is swallowed here, so this message can
            // never crash the handler.
            try {
                owner.findViewById(R.id.dashboard_progress).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            break;

        case 2:
            try {
                owner.findViewById(R.id.dashboard_progress).setVisibility(View.GONE);
            } catch (Exception e) {
            }
            break;

        case 0:
            // Needs myLocationOverlay to be set. While no location is known, the map stays where
            // it is; otherwise it centers on the location at zoom level 16.
            GeoPoint myPosition = owner.myLocationOverlay.getMyLocation();
            if (myPosition != null) {
                owner.mapView.getController().animateTo(myPosition);
                owner.mapView.getController().setZoom(16);
            }
            break;

        default:
            super.handleMessage(message);
            break;
        }
    }
}
