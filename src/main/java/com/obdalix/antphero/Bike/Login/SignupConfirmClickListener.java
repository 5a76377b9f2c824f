/*
 * Confirms the agreement dialog. The signup activity's terms checkbox is ticked only when all
 * three agreement boxes in the dialog are checked.
 */
package com.obdalix.antphero.Bike.Login;

import android.view.View;
import android.widget.CheckBox;

class SignupConfirmClickListener implements View.OnClickListener {

	final SignupActivity activity;
	private final CheckBox termsBox;
	private final CheckBox privacyBox;
	private final CheckBox locationTermsBox;

	SignupConfirmClickListener(SignupActivity activity, CheckBox termsBox,
			CheckBox privacyBox, CheckBox locationTermsBox) {
		this.activity = activity;
		this.termsBox = termsBox;
		this.privacyBox = privacyBox;
		this.locationTermsBox = locationTermsBox;
	}

	@Override
	public void onClick(View v) {
		if (termsBox.isChecked() && privacyBox.isChecked()
				&& locationTermsBox.isChecked())
			activity.termsCheckBox.setChecked(true);
		// The dialog closes even when a box is left unticked, and in that case the terms checkbox
		// stays unchecked.
		activity.dismissDialog(0);
	}

}
