package com.obdalix.antphero.Bike.nearsearch;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener tied back to its enclosing popup.
 */
class PopupTouchListener implements View.OnTouchListener {

	/**
	 * A reference to the containing popup.
	 */
	final BasePopup popup;

	/**
	 * Constructor.
	 * 
	 * @param popup
	 *            The reference to the containing popup.
	 */
	PopupTouchListener(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only outside touches are consumed; returning false lets the popup handle all other
		// touches normally.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			return true;
		}

		return false;
	}

}
