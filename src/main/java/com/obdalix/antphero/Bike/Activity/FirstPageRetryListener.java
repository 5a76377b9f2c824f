/*
 * Retry button: dismisses dialog 0, shows dialog 13 only while the window has focus, and defers
 * the recovery start through page.handler.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageRetryListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageRetryListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View v) {

        page.dismissDialog(0);
        if (page.hasWindowFocus()) {
            page.showDialog(13);
        }
        //recovery
        page.handler.post(new FirstPageRecoveryRunnable(this));
    }
}
