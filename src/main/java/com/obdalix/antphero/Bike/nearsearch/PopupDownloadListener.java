/*
 * Replaces the course popup with the download dialog for the same course index, dismissing the
 * popup first.
 */
package com.obdalix.antphero.Bike.nearsearch;

import android.view.View;

/**
 * Closes the popup and opens the download dialog.
 */
class PopupDownloadListener implements View.OnClickListener {

	final CoursePopup popup;

	private final int index;

	PopupDownloadListener(CoursePopup popup, int index) {
		this.popup = popup;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		popup.overlay.showSearchDialog(index);
	}

}
