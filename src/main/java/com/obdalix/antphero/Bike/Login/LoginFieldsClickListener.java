/*
 * On click, reads the current text of the five registration fields given at construction. It
 * passes them to the login activity's attemptRegister in the order id, email, password, password
 * check, nickname.
 */
package com.obdalix.antphero.Bike.Login;

import android.view.View;
import android.widget.EditText;

class LoginFieldsClickListener implements View.OnClickListener {

	final LoginActivityBikeTrack activity;
	/**
	 * The fields are captured once at construction and nothing is validated here, so empty fields
	 * reach attemptRegister as empty strings.
	 */
	private final EditText idField;
	private final EditText emailField;
	private final EditText passwordField;
	private final EditText passwordChkField;
	private final EditText nicknameField;

	LoginFieldsClickListener(LoginActivityBikeTrack activity,
			EditText idField, EditText emailField, EditText passwordField,
			EditText passwordChkField, EditText nicknameField) {
		this.activity = activity;
		this.idField = idField;
		this.emailField = emailField;
		this.passwordField = passwordField;
		this.passwordChkField = passwordChkField;
		this.nicknameField = nicknameField;
	}

	@Override
	public void onClick(View v) {
		String id = idField.getText().toString();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		String passwordChk = passwordChkField.getText().toString();
		String nickname = nicknameField.getText().toString();
		activity.attemptRegister(id, email, password, passwordChk, nickname);
	}

}
