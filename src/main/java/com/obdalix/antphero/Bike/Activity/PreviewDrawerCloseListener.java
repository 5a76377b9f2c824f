/*
 * Whenever the Preview screen's sliding drawer closes, reports a screen view named after Preview's
 * screen with a dashboard suffix.
 */
package com.obdalix.antphero.Bike.Activity;

import android.widget.SlidingDrawer;

class PreviewDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final Preview owner;

    PreviewDrawerCloseListener(Preview preview) {
        owner = preview;
    }

    @Override
    public void onDrawerClosed() {
        owner.trackScreen(owner.getScreenName() + "/" + "dashboard");
    }
}
