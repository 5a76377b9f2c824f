/*
 * Dialog button handler that shows FirstPage's dialog 5; it acts the same as
 * FirstPageShowDialogFiveListener and ignores its arguments.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class FirstPageShowDialogFiveAltListener implements DialogInterface.OnClickListener {
	final FirstPage page;

	FirstPageShowDialogFiveAltListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(DialogInterface dialog, int whichButton) {
        page.showDialog(5);
    }
}
