/*
 * Dialog button handler, owned by a NearSearchClickListener, that closes the prompt and opens
 * LoginActivityBikeTrack from that listener's page.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;

class LoginPromptClickListener implements DialogInterface.OnClickListener {
	final NearSearchClickListener host;
	
	LoginPromptClickListener(NearSearchClickListener parent) {
		this.host = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses first, then opens the login screen from the near-search listener's page.
		dialog.dismiss();

		// host.page serves both as the Context for the explicit intent and as the activity that
		// starts it.
		Intent intent = new Intent(host.page, LoginActivityBikeTrack.class);
		host.page.startActivity(intent);
	}
}
