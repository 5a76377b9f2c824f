/*
 * Forgets the stored LastUsedTrackId preference, committed synchronously, then dismisses dialog 0;
 * removing an absent key changes nothing.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageResetTrackListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageResetTrackListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View v) {
        page.preferences.edit().remove("LastUsedTrackId").commit();
        page.dismissDialog(0);
    }
}
