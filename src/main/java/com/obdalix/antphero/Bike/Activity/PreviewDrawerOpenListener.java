/*
 * Whenever the Preview screen's sliding drawer opens, reports a screen view with dashboard and
 * drawer suffixes, one level deeper than the close listener's path.
 */
package com.obdalix.antphero.Bike.Activity;

import android.widget.SlidingDrawer;

class PreviewDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final Preview owner;

    PreviewDrawerOpenListener(Preview preview) {
        owner = preview;
    }

    @Override
    public void onDrawerOpened() {
        owner.trackScreen(owner.getScreenName() + "/" + "dashboard" + "/" + "slidingdrawer");
    }
}
