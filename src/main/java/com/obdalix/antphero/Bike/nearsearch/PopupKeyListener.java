package com.obdalix.antphero.Bike.nearsearch;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Goes back from the download dialog to the course popup when Back is pressed.
 */
class PopupKeyListener implements DialogInterface.OnKeyListener {

	final CourseOverlay overlay;

	private final int index;

	PopupKeyListener(CourseOverlay overlay, int index) {
		this.overlay = overlay;
		this.index = index;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only key-down is handled, so one Back press reopens the popup once; the key-up falls
		// through.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				dialog.dismiss();
				overlay.showPopup(index);
				return true;
			default:
				return false;
			}
		}
		return false;
	}

}
