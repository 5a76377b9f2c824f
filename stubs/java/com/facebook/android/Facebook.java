/*
 * Stand-in for the old Facebook Android SDK's session object, com.facebook.android.Facebook.
 * Facebook's sign-in is not rebuilt: authorize() always succeeds with a new local token, so the
 * app can store the session; nothing is sent anywhere: a request made with a valid session is
 * answered here with a new id.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class Facebook {
	private String accessToken;
	/** When the token runs out, in milliseconds since the epoch; 0 means never. */
	private long accessExpires;

	/** Signs in and returns whether the session is now valid. */
	public boolean authorize() {
		accessToken = UUID.randomUUID().toString();
		accessExpires = 0;
		return isSessionValid();
	}

	public void logout() {
		accessToken = null;
		accessExpires = 0;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	/** Answers a Graph request (path, parameters, HTTP method) with the JSON of a new object's id. */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		if (!isSessionValid()) throw new IOException("not signed in");
		return "{\"id\":\"" + UUID.randomUUID() + "\"}";
	}
}
