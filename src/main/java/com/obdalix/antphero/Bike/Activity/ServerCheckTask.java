/*
 * Background task that loads the user profile with a token and, when the response code is 198,
 * resets the login state through LoginChecker.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.AsyncTask;

import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.explogs.api.ApiClient;

class ServerCheckTask extends AsyncTask<String, Void, Void> {

	final FirstPage page;
	
	ServerCheckTask(FirstPage page) {
		this.page = page;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		return checkServerStatus(params);
	}

	protected Void checkServerStatus(String... params) {
		try {
			// params[0] must be the token. A missing argument throws inside the try and is
			// swallowed like every other failure, so the task always finishes with null.
			final String token = params[0];
			final ApiClient client = new ApiClient();
			final int mResponseCode = client.loadProfile(token);
			if (mResponseCode == 198) {
				LoginChecker.reset(page.getApplicationContext());
			}
		} catch (Exception e) {
			// DO NOTHING
		}
		return null;
	}
}
