/*
 * On any broadcast it receives, hands off from FirstPage to the activity in pendingIntent, then
 * stops location tracking and finishes the page.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FirstPageTaskReceiver extends BroadcastReceiver {
	final FirstPage page;

	FirstPageTaskReceiver(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onReceive(Context contxt, Intent intnt) {

        // Exceptions here are ignored, so the hand-off below still runs if dialog 13 cannot be
        // dismissed.
        try {
            if (page.isTaskRoot() && page.hasWindowFocus()) {
                page.dismissDialog(13);
            }
        } catch (Exception ignored) {
        }

        page.startActivity(page.pendingIntent);
        page.stopLocationTracking(false);
        page.finish();
    }
}
