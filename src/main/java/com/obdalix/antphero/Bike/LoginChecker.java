package com.obdalix.antphero.Bike;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The login to the app's server is the pair of preferences written on login and signup:
 * antphero_login_token and antphero_login_id. A value of null, "" or the string "null" is empty.
 */
public class LoginChecker {

	public static boolean isLoggedIn(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return !isEmpty(prefs.getString("antphero_login_token", null))
				&& !isEmpty(prefs.getString("antphero_login_id", null));
	}

	public static void reset(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("antphero_login_token")
				.remove("antphero_login_id").commit();
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0 || "null".equals(value);
	}
}
