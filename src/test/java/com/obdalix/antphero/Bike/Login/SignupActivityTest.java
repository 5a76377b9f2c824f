/*
 * Exercises the sign-up form as reached from the login screen's register button. The helpers are
 * meant to run in order. open builds the login screen, clicks register and builds the form from
 * the intent started for a result. fill types all five fields and agree ticks the terms through
 * their dialog. submit clicks the check button, idles the looper and returns the latest toast,
 * which is how each validation outcome is read.
 */
package com.obdalix.antphero.Bike.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Walk.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A2: the register button of the login screen opens the sign-up form; signing up logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

	@Before
	public void setUp() throws Exception {
		LoadingTest.agreeToLicence();
		StandInServer.start();
		// Without the inline executor, the sign-up request would still be pending when submit
		// reads the toast.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens the form from the login screen's register button; the login screen is left in login[0]. */
	private static SignupActivity open(LoginActivityBikeTrack[] login) {
		// The array hands the login screen back to the caller, which later delivers the form's
		// result to it.
		login[0] = Robolectric.buildActivity(LoginActivityBikeTrack.class).setup().get();
		login[0].findViewById(R.id.button_login_account_register).performClick();
		// Only an activity started for a result is found here, so this also checks that register
		// uses startActivityForResult.
		Intent intent = shadowOf(login[0]).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
	}

	private static void fill(SignupActivity form, String name, String password, String confirmation) {
		form.usernameInput.setText(name);
		form.emailInput.setText(name + "@example.com");
		form.nicknameInput.setText("Rider " + name);
		form.passwordInput.setText(password);
		form.passwordConfirmInput.setText(confirmation);
	}

	/** Ticks the terms box, which opens the terms dialog; accepting it with its box ticks the form's box. */
	private static void agree(SignupActivity form) {
		form.termsCheckBox.performClick();
		Dialog terms = shadowOf(form).getDialogById(0);
		terms.findViewById(R.id.checkbox_eula).performClick();
		terms.findViewById(R.id.button_eula_accept).performClick();
	}

	private static String submit(SignupActivity form) {
		form.findViewById(R.id.button_login_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newUserSignsUpAndIsLoggedIn() throws Exception {
		LoginActivityBikeTrack[] login = new LoginActivityBikeTrack[1];
		SignupActivity form = open(login);
		fill(form, "newrider", "pedal123", "pedal123");
		agree(form);
		assertTrue(form.termsCheckBox.isChecked());
		assertEquals(form.getString(R.string.toast_register_success), submit(form));

		// The form logs in through its WebView: the stand-in's redirect goes to the form's client.
		WebView webView = form.webView;
		// Opening the WebView's last loaded URL without following redirects exposes the Location
		// header a browser would go on to. Passing that header to the form's WebViewClient plays
		// the WebView's own navigation.
		HttpURLConnection con = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		con.setInstanceFollowRedirects(false);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, con.getHeaderField("Location"));
		assertTrue(form.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(form);
		assertEquals("newrider", prefs.getString("antphero_login_id", null));

		// Delivers the form's result code to the login screen as onActivityResult would, after
		// which the login screen must finish with RESULT_OK.
		shadowOf(login[0]).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
		assertTrue(login[0].isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login[0]).getResultCode());
		assertTrue(prefs.getBoolean("LicenseAgree", false));
	}

	@Test
	public void emailTakesCapitalsAndRefusesASecondAt() {
		SignupActivity form = open(new LoginActivityBikeTrack[1]);
		fill(form, "capital", "pedal123", "pedal123");
		agree(form);
		form.emailInput.setText("capital@rider@example.com");
		assertEquals(form.getString(R.string.string_incorrect_email), submit(form));
		form.emailInput.setText("Capital.Rider@Example.com");
		assertEquals(form.getString(R.string.toast_register_success), submit(form));
	}

	@Test
	public void formRefusesUntickedTermsShortAndMismatchedPasswords() {
		SignupActivity form = open(new LoginActivityBikeTrack[1]);
		fill(form, "refused", "pedal123", "pedal123");
		// The terms check comes first: with every field valid but the box unticked, the terms
		// toast is shown.
		assertEquals(form.getString(R.string.string_do_not_agree_terms), submit(form));
		agree(form);
		fill(form, "refused", "pedal", "pedal");
		assertEquals(form.getString(R.string.string_too_short_password), submit(form));
		fill(form, "refused", "pedal123", "pedal124");
		assertEquals(form.getString(R.string.string_input_same_password), submit(form));
		// None of the refused submissions got as far as loading a login URL in the WebView.
		assertNull(shadowOf(form.webView).getLastLoadedUrl());

		// The user name takes letters and digits only; deleting one is no fault.
		ShadowToast.reset();
		// Deleting index 6 removes the "d" of "refused", leaving "refuse" with no toast. The
		// appended space is then rejected, so the text stays "refuse" and the letters-and-digits
		// toast appears.
		form.usernameInput.getText().delete(6, 7);
		assertNull(ShadowToast.getTextOfLatestToast());
		form.usernameInput.getText().append(" ");
		assertEquals("refuse", form.usernameInput.getText().toString());
		assertEquals(form.getString(R.string.use_only_alphbet_numeric_noti), ShadowToast.getTextOfLatestToast());
	}
}
