package com.obdalix.antphero.Bike.Login;

import android.view.View;
import android.widget.EditText;

class LoginFieldsClickListener implements View.OnClickListener {

	final LoginActivityBikeTrack activity;
	private final EditText userIdField;
	private final EditText passwordField;
	private final EditText emailField;
	private final EditText nickNameField;
	private final EditText confirmField;

	LoginFieldsClickListener(LoginActivityBikeTrack activity,
			EditText idField, EditText passwordField, EditText emailField,
			EditText nickNameField, EditText confirmField) {
		this.activity = activity;
		this.userIdField = idField;
		this.passwordField = passwordField;
		this.emailField = emailField;
		this.nickNameField = nickNameField;
		this.confirmField = confirmField;
	}

	@Override
	public void onClick(View v) {
		String userId = userIdField.getText().toString();
		String password = passwordField.getText().toString();
		String email = emailField.getText().toString();
		String nickName = nickNameField.getText().toString();
		String confirm = confirmField.getText().toString();
		activity.attemptRegister(userId, password, email, nickName, confirm);
	}

}
