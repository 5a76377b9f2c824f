package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

/**
 * mode dialog
 */
class BikeTrackSearchClickListener implements View.OnClickListener {

	private final WebTabActivity activity;
	
	BikeTrackSearchClickListener(WebTabActivity activity) {
		this.activity = activity;
	}

	/**
	 * searchMode is static and is set before the search, so later download clicks use mode 0.
	 */
	public void onClick(View v) {
		WebTabActivity.searchMode = 0;
		activity.runSearch(0);
		activity.dismissDialog(1);
	}
}
