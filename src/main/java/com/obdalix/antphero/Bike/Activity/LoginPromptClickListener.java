package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;

class LoginPromptClickListener implements DialogInterface.OnClickListener {
	final LoginPrompt host;
	
	LoginPromptClickListener(LoginPrompt parent) {
		this.host = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses first, then opens the login screen from the LoginPrompt's host.
		dialog.dismiss();

		Intent intent = new Intent(host.host, LoginActivityBikeTrack.class);
		host.host.startActivity(intent);
	}
}
