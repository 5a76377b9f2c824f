/*
 * Swaps dialogs on click: dialog 3 is shown before dialog 5 is dismissed, both through the shared
 * FirstPage.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageDialogThreeListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageDialogThreeListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View v) {

        page.showDialog(3);

        page.dismissDialog(5);
    }
}
