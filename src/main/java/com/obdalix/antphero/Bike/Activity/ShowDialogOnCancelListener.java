/*
 * Cancel listener that reacts to a cancelled dialog by asking the page to show dialog 5 instead.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class ShowDialogOnCancelListener implements DialogInterface.OnCancelListener {
	final FirstPage page;
	
	ShowDialogOnCancelListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		page.showDialog(5);
	}
}
