/*
 * Click handler that dismisses the page's dialog with id 12 when its view is tapped.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
	final FirstPage page;
	
	CancelDialogClickListener(FirstPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		page.dismissDialog(12);
	}
}
