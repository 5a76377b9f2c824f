/*
 * Handles the login screen's three buttons: one opens signup for a result, one closes the screen,
 * and one reads the id and password fields and starts a login. If that login throws, the failure
 * message is shown.
 */
package com.obdalix.antphero.Bike.Login;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import com.obdalix.antphero.Walk.R;

class BikeTrackClickListener implements View.OnClickListener {

	final LoginActivityBikeTrack activity;

	BikeTrackClickListener(LoginActivityBikeTrack activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login_account_register: // 가입하기
			Intent intent = new Intent(activity, SignupActivity.class);
			// The activity gets request code 1 back in its result callback when signup returns.
			activity.startActivityForResult(intent, 1);
			break;
		case R.id.button_login_later:
			activity.finish();
			break;
		case R.id.button_login_check:
			try {
				Editable bikeTrackId = activity.idInput.getText();
				Editable bikeTrackPassword = activity.passwordInput.getText();
				activity.attemptLogin(bikeTrackId, bikeTrackPassword);
				// The web view is hidden only after attemptLogin returns without throwing; after
				// an exception it keeps its current visibility.
				activity.webView.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				activity.showLoginFailure();
			}
			break;
		default:
			break;
		}
	}
}
