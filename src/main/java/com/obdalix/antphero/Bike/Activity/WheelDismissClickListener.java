/*
 * Click handler that closes dialog 10, the same dialog WheelConfirmClickListener closes after
 * searching, without starting a search.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class WheelDismissClickListener implements View.OnClickListener{
	final FirstPage page;
	
	WheelDismissClickListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View arg0) {
		page.dismissDialog(10);
	}
}
