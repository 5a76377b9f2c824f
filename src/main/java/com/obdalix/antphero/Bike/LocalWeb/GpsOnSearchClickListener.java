package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

/**
 * mode dialog
 */
class GpsOnSearchClickListener implements View.OnClickListener {

	private final WebTabActivity activity;
	
	GpsOnSearchClickListener(WebTabActivity activity) {
		this.activity = activity;
	}

	/**
	 * searchMode is static and is set before the search, so later download clicks use mode 1.
	 */
	public void onClick(View v) {
		WebTabActivity.searchMode = 1;
		activity.runSearch(1);
		activity.dismissDialog(1);
	}
}
