/*
 * Forwards every click it receives to ManualActivity.sendFeedbackMail; the clicked view is not
 * examined.
 */
package com.obdalix.antphero.Bike.Setting;

import android.view.View;

class ManualFeedbackClickListener implements View.OnClickListener {
	final ManualActivity activity;

	ManualFeedbackClickListener(ManualActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.sendFeedbackMail();
	}
}
