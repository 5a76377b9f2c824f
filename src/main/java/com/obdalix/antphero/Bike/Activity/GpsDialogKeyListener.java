/*
 * Key listener for the GPS dialog: the back key dismisses it, lets the screen turn off again,
 * clears restartPending and consumes the key.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GpsDialogKeyListener implements DialogInterface.OnKeyListener {

	final FirstPage page;
	
	GpsDialogKeyListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();

			page.setKeepScreenOn(false);
			page.restartPending = false;
			ret = true;
		}
		
		// False for every other key leaves them to the dialog's default handling.
		return ret;
	}

}
