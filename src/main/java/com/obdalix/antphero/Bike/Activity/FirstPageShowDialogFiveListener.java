/*
 * Dialog button handler that shows FirstPage's dialog 5, whichever button or dialog fired it.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class FirstPageShowDialogFiveListener implements DialogInterface.OnClickListener {
	final FirstPage page;

	FirstPageShowDialogFiveListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(DialogInterface dialog, int whichButton) {
        page.showDialog(5);
    }
}
