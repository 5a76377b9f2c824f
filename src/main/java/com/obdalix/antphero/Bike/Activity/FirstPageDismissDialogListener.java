/*
 * Click handler that only dismisses FirstPage's dialog 2; it keeps no state beyond the page
 * reference.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageDismissDialogListener implements View.OnClickListener{
	final FirstPage page;

	FirstPageDismissDialogListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View v) {

        page.dismissDialog(2);

    }
}
