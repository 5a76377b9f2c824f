/*
 * Dialog button handler that reopens FirstPage's dialog 5; the button index and the dialog
 * argument are ignored.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class FirstPageReopenDialogListener implements DialogInterface.OnClickListener {
	final FirstPage page;

	FirstPageReopenDialogListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(DialogInterface dialog, int whichButton) {
        page.showDialog(5);
    }
}
