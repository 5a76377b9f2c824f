/*
 * Drives the GPS-On login form under Robolectric and checks the toast, the form closing and three
 * stored preferences. StandInServer is started and AsyncTasks run inline before the form is built.
 * After the credentials are typed and the check button clicked, the main looper is idled so that
 * work posted by the login, such as the toast and finish, has run before the asserts.
 */
package com.obdalix.antphero.Bike.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Walk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A3: a GPS-On member signs in on the partner login form; the partner key is kept for uploads. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityGpsOnTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	@Test
	public void memberSignsInAndTheUserKeyIsKept() throws Exception {
		StandInServer.start();
		// Makes every AsyncTask run on the calling thread, so the login request has completed by
		// the time performClick returns instead of waiting on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LoginActivityGpsOn form = Robolectric.buildActivity(LoginActivityGpsOn.class).setup().get();
		((EditText) form.findViewById(R.id.edittext_login_gpson_id)).setText("rider");
		((EditText) form.findViewById(R.id.edittext_login_gpson_password)).setText("pedal123");
		form.findViewById(R.id.button_login_gpson_check).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertEquals(form.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(form);
		assertTrue(prefs.getBoolean("GpsOnLoginStatus", false));
		assertEquals("rider", prefs.getString("GpsOnLoginId", null));
		assertNotNull(prefs.getString("GpsOnLoginUserKey", null));
	}
}
