/*
 * On click, logs an analytics event, then opens dialog 1 and dismisses dialog 5 on FirstPage.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageEulaCheckListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageEulaCheckListener(FirstPage mainscreen) {
		page = mainscreen;
	}

	@Override
    public void onClick(View paramView) {
		// A NullPointerException from the tracker is routed to handleTrackerFailure and other
		// exceptions are ignored, so the dialog swap still happens.
		try {
            page.tracker.trackEvent("FirstActivity", "Click", "DIALOG_EULA_CHECK", 29);
		}catch (NullPointerException e){
			page.handleTrackerFailure();
		}catch (Exception ignored){
		}
        page.showDialog(1);
        page.dismissDialog(5);
    }
}
