/*
 * Click handler that only opens FirstPage's dialog 8, ignoring which view was clicked.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class FirstPageShowDialogEightListener implements View.OnClickListener {
	final FirstPage page;

	FirstPageShowDialogEightListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(View v) {
        page.showDialog(8);
    }
}
