/*
 * Declining logs an event, dismisses dialog 5 and finishes FirstPage; a tracker error never stops
 * the exit, and a NullPointerException is passed to handleTrackerFailure.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageEulaDeclineListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageEulaDeclineListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View paramview) {
		try {
            page.tracker.trackEvent("FirstActivity", "Click", "eulaDecline", 32);
		}catch (NullPointerException e){
			page.handleTrackerFailure();
		}catch (Exception ignored){
		}
        page.dismissDialog(5);
        page.finish();
    }
}
