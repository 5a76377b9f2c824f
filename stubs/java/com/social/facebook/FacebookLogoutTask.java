/*
 * Stand-in for the old Facebook SDK's logout runner, under the name com.social.facebook.FacebookLogoutTask
 * that the code uses: it ends the client's session and reports to the listener. Facebook is not
 * called; the session is only local.
 */
package com.social.facebook;

import android.content.Context;

import com.a.a.c;

public class FacebookLogoutTask {
	private final FacebookClient client;

	public FacebookLogoutTask(FacebookClient client) {
		this.client = client;
	}

	public void logout(Context context, c listener) {
		if (client == null) {
			listener.a(new com.a.a.e("no session"));
			return;
		}
		client.logout();
		listener.a("true");
	}
}
