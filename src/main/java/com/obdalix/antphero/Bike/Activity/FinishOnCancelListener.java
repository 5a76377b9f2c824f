/*
 * Cancel listener that finishes the whole FirstPage activity whenever the dialog it is attached to
 * is cancelled.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final FirstPage page;
	
	FinishOnCancelListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		page.finish();
	}

}
