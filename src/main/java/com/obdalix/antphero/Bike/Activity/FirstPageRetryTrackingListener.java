/*
 * Dialog button that retries tracking. It closes dialog 8, shows dialog 13 only when the window
 * has focus, then posts FirstPageTrackingRestartRunnable to page.handler to restart with the
 * normal tracking action.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class FirstPageRetryTrackingListener implements
        DialogInterface.OnClickListener {
    final FirstPage page;

    FirstPageRetryTrackingListener(FirstPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        page.dismissDialog(8);
        if (page.hasWindowFocus()) {
            page.showDialog(13);
        }

        page.handler.post(new FirstPageTrackingRestartRunnable(this));
    }
}
