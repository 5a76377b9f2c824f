/*
 * Click handler that only dismisses Preview's dialog 0, ignoring which view was clicked.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class PreviewDismissDialogListener implements View.OnClickListener {
	final Preview preview;

	PreviewDismissDialogListener(Preview preview) {
		this.preview = preview;
	}

	@Override
    public void onClick(View v) {
        preview.dismissDialog(0);
    }
}
