/*
 * Exit button for FirstPage: stops the tracking service if it is running, drops the keep-screen-on
 * flag, finishes the activity and raises the static stopRequested flag.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.view.View;

class FirstPageExitListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageExitListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View v) {
        if (page.isServiceRunning() == true) {
            Intent trackingService = new Intent(page,
                    page.getServiceClass(true));
            page.stopService(trackingService);
        }

        page.setKeepScreenOn(false);

        // finish() only schedules teardown, so the flag and the dialog dismissal below still run.
        page.finish();
        FirstPage.stopRequested = true;
        page.dismissDialog(2);
    }
}
