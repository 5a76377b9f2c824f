package com.obdalix.antphero.Bike.SNS;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session in the default preferences: FacebookLoginStatus, FacebookToken and
 * FacebookExpires (seconds since the epoch, 0 for a token that does not run out).
 */
public class FacebookSessionManager {

	static void saveSession(Facebook client, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putBoolean("FacebookLoginStatus", true)
			.putString("FacebookToken", client.getAccessToken())
			.putInt("FacebookExpires", (int) (client.getAccessExpires() / 1000))
			.commit();
	}

	/**
	 * @return true if a signed-in session was stored and the client now holds it
	 */
	static boolean restoreSession(Facebook client, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// After a logout the keys hold false, "null" and -1, or are gone; only the flag is trusted.
		if (!preferences.getBoolean("FacebookLoginStatus", false))
			return false;
		client.setAccessToken(preferences.getString("FacebookToken", null));
		client.setAccessExpires(preferences.getInt("FacebookExpires", 0) * 1000L);
		return client.isSessionValid();
	}

	public static void clearSession(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.remove("FacebookLoginStatus")
			.remove("FacebookKey")
			.remove("FacebookToken")
			.remove("FacebookExpires")
			.commit();
	}
}
