package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class GpsRetryClickListener implements DialogInterface.OnClickListener {
	final FirstPage page;
	
	GpsRetryClickListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.dismissDialog(9);

		// Dialog 13 is shown only while the page has window focus.
		if (page.hasWindowFocus()) {
			page.showDialog(13);
		}

		// Posting starts tracking after this click callback returns, on the handler's thread.
		page.handler.post(new RetryGpsRunnable(this));
	}
}
