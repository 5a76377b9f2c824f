/*
 * Closes the signup activity's managed dialog with id 0 whenever its view is clicked.
 */
package com.obdalix.antphero.Bike.Login;

import android.view.View;

class SignupDismissDialogListener implements View.OnClickListener {

	final SignupActivity activity;

	SignupDismissDialogListener(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(0);
	}
}
