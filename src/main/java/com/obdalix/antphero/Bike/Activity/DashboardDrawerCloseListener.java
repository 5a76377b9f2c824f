/*
 * Whenever the main screen's sliding drawer closes, reports a screen view named after Main's
 * screen with a dashboard suffix.
 */
package com.obdalix.antphero.Bike.Activity;

import android.widget.SlidingDrawer;

class DashboardDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final Main owner;

    DashboardDrawerCloseListener(Main main) {
        owner = main;
    }

    @Override
    public void onDrawerClosed() {
        owner.trackScreen(owner.getScreenName() + "/dashboard");
    }
}
