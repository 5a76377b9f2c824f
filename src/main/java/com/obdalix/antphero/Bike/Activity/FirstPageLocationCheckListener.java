/*
 * Logs a location-check click, then shows dialog 14 and dismisses dialog 5. A NullPointerException
 * from the tracker goes to handleTrackerFailure and other errors are ignored.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageLocationCheckListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageLocationCheckListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View v) {
		try {
            page.tracker.trackEvent("FirstActivity", "Click", "DIALOG_LOCATION_CHECK", 30);
		}catch (NullPointerException e){
			page.handleTrackerFailure();
		}catch (Exception ignored){
		}

        page.showDialog(14);

        page.dismissDialog(5);
    }
}
