/*
 * Whenever the main screen's sliding drawer opens, reports a screen view with a fixed drawer
 * suffix, while the close listener reports the dashboard path.
 */
package com.obdalix.antphero.Bike.Activity;

import android.widget.SlidingDrawer;

class DashboardDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final Main owner;

    DashboardDrawerOpenListener(Main main) {
        owner = main;
    }

    @Override
    public void onDrawerOpened() {
        owner.trackScreen(owner.getScreenName() + "/" + "slidingdDrawer");
    }
}
