/*
 * Tests the BikeTrack login screen against the server started once for the class. logIn types the
 * credentials and presses login. It then requests the URL the screen loaded into its WebView and
 * passes the redirect target to the screen's WebViewClient, which finishes the login.
 * signUpAndLogIn builds on it and returns the saved token, and other test classes use it to get a
 * logged-in user. The tests check the saved preferences, the activity result, the log output and
 * how FirstPage treats a stored token.
 */
package com.obdalix.antphero.Bike.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.api.ApiClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityBikeTrackTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * Types the id and password into the login screen and presses login, then plays the WebView:
	 * loads the URL the screen gave it and hands the redirect to the screen's own WebViewClient.
	 */
	static LoginActivityBikeTrack logIn(String id, String password) throws Exception {
		LoginActivityBikeTrack activity = Robolectric.buildActivity(LoginActivityBikeTrack.class).setup().get();
		activity.idInput.setText(id);
		activity.passwordInput.setText(password);
		activity.findViewById(R.id.button_login_check).performClick();
		WebView webView = activity.webView;
		// Redirects are turned off so the reply's Location header can be read; that target is what
		// shouldOverrideUrlLoading receives, as a WebView would pass it on navigation.
		HttpURLConnection con = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		con.setInstanceFollowRedirects(false);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, con.getHeaderField("Location"));
		return activity;
	}

	/** Signs a new user up through the app's client, logs in through the login screen and returns the saved token. */
	public static String signUpAndLogIn(String name) throws Exception {
		assertEquals(200, new ApiClient().signUp(name, name + "@example.com", "secret1", "Rider " + name, "secret1"));
		// The token is read from the default shared preferences under antphero_login_token, and
		// comes back null when the login did not store one.
		return PreferenceManager.getDefaultSharedPreferences(logIn(name, "secret1")).getString("antphero_login_token", null);
	}

	@Test
	public void signedUpUserLogsInAndReadsTheProfile() throws Exception {
		assertEquals(200, new ApiClient().signUp("cyclist1", "cyclist1@example.com", "secret1", "Cyc", "secret1"));
		LoginActivityBikeTrack activity = logIn("cyclist1", "secret1");
		String token = PreferenceManager.getDefaultSharedPreferences(activity).getString("antphero_login_token", null);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("cyclist1", PreferenceManager.getDefaultSharedPreferences(activity).getString("antphero_login_id", null));
		// A status of 200 from loadProfile shows the saved token is accepted by the server.
		assertEquals(200, new ApiClient().loadProfile(token));

		// The WebView starts the login page too; neither the password hash nor the token is logged.
		WebView webView = activity.webView;
		// Starting the page runs the client's logging, so the scan below covers that output as
		// well as the login itself.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(token) || item.msg.contains("password="));
	}

	@Test
	public void wrongPasswordShowsTheFailure() throws Exception {
		assertEquals(200, new ApiClient().signUp("cyclist2", "cyclist2@example.com", "secret1", "Cyc", "secret1"));
		LoginActivityBikeTrack activity = logIn("cyclist2", "secret2");

		assertEquals(activity.getString(R.string.toast_login_failure), ShadowToast.getTextOfLatestToast());
		// A failed login must leave no token in the preferences.
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("antphero_login_token", null));
	}

	@Test
	public void homeScreenKeepsAValidTokenAndResetsAnInvalidOne() throws Exception {
		// The inline executor lets FirstPage's token check finish during setup, before isLoggedIn
		// is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String token = signUpAndLogIn("cyclist3");
		FirstPage page = Robolectric.buildActivity(FirstPage.class).setup().get();
		assertTrue(LoginChecker.isLoggedIn(page));

		// Appending "x" makes the stored token invalid, and commit writes it synchronously so the
		// next FirstPage reads it.
		PreferenceManager.getDefaultSharedPreferences(page).edit().putString("antphero_login_token", token + "x").commit();
		// Only this second launch sees the bad token; afterwards the check reports logged out, so
		// the token was reset.
		Robolectric.buildActivity(FirstPage.class).setup();
		assertFalse(LoginChecker.isLoggedIn(page));
	}
}
