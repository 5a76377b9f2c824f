/*
 * A tap that has just checked the terms box unchecks it again and opens dialog 0, so the box gets
 * ticked through that dialog's confirm button instead.
 */
package com.obdalix.antphero.Bike.Login;

import android.view.View;

class SignupAgreementClickListener implements View.OnClickListener {

	final SignupActivity activity;

	SignupAgreementClickListener(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.termsCheckBox.isChecked()) {
			activity.termsCheckBox.setChecked(false);
			activity.showDialog(0);
		}
	}

}
