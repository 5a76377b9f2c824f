/*
 * Tests the account screen's three checkbox rows: BIKE_TRACK, FACEBOOK and TWITTER at positions 0
 * to 2. Rows are tapped through SettingActivityTest.tap. Tapping a ticked box raises an
 * AlertDialog, which logOut confirms before idling the looper. others snapshots every preference
 * except those of one service and the AttributeKey ones, so comparing snapshots before and after a
 * log-out proves that nothing outside that service changed.
 */
package com.obdalix.antphero.Bike.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.SNS.FacebookConnect;
import com.obdalix.antphero.Bike.SNS.SnsPoster;
import com.obdalix.antphero.Bike.SNS.TwitterClient;
import com.obdalix.antphero.Walk.R;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account screen: each service's box signs in to it or, when ticked, logs out of it. */
@RunWith(RobolectricTestRunner.class)
public class AccountPreActivityTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	private static final int BIKE_TRACK = 0, FACEBOOK = 1, TWITTER = 2;

	private static CheckBoxPreference box(AccountPreActivity account, int row) {
		// Rows map straight to preference indexes, so this cast fails if a row is ever not a
		// CheckBoxPreference.
		return (CheckBoxPreference) account.getPreferenceScreen().getPreference(row);
	}

	/** Taps the ticked box of the row and confirms the log-out dialog. */
	private static void logOut(AccountPreActivity account, int row) {
		SettingActivityTest.tap(account, row);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The preferences without those of the named service and the screen's own boxes. */
	private static Map<String, Object> others(SharedPreferences prefs, String service) {
		Map<String, Object> left = new TreeMap<String, Object>(prefs.getAll());
		// With service "Twitter", keys such as TwitterUserToken are dropped, while FacebookToken
		// and GpsOnLoginUserKey stay in the snapshot.
		left.keySet().removeIf(key -> key.startsWith(service) || key.startsWith("AttributeKey"));
		return left;
	}

	/** A6: connect from the account screen, post, then log out from it. */
	@Test
	public void facebookConnectsPostsAndLogsOut() {
		ActivityController<AccountPreActivity> controller = Robolectric.buildActivity(AccountPreActivity.class).setup();
		AccountPreActivity account = controller.get();
		SettingActivityTest.tap(account, FACEBOOK);
		FacebookConnect connect = Robolectric.buildActivity(FacebookConnect.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		// FacebookConnect has already finished with RESULT_OK by the end of setup, with no user
		// step in between.
		assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
		assertTrue(new SnsPoster(account).post("Rode 12 km along the river"));

		// The screen is paused and resumed, as on return from the connect screen, before its box
		// is read.
		controller.pause().resume();
		assertTrue(box(account, FACEBOOK).isChecked());
		logOut(account, FACEBOOK);
		assertFalse(box(account, FACEBOOK).isChecked());
		assertFalse(new SnsPoster(account).isLoggedIn());
	}

	@Test
	public void eachLogOutClearsOnlyItsOwnService() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Every service is seeded as signed in, so all three boxes start ticked. The GpsOn keys
		// are seeded too, and no row here may clear them.
		prefs.edit().putString("antphero_login_token", "t1").putString("antphero_login_id", "rider")
				.putBoolean("FacebookLoginStatus", true).putString("FacebookToken", "f1").putInt("FacebookExpires", 0)
				.putBoolean("TwitterLoginStatus", true).putString("TwitterUserName", "rider").putString("TwitterUserId", "1205")
				.putString("TwitterUserToken", "k1").putString("TwitterUserTokenSecret", "s1")
				.putBoolean("GpsOnLoginStatus", true).putString("GpsOnLoginUserKey", "u1").commit();
		AccountPreActivity account = Robolectric.buildActivity(AccountPreActivity.class).setup().get();
		for (int row = 0; row < 3; row++)
			assertTrue(box(account, row).isChecked());

		Map<String, Object> before = others(prefs, "antphero_");
		logOut(account, BIKE_TRACK);
		assertNull(prefs.getString("antphero_login_token", null));
		// Only antphero_ keys may differ; the Facebook, Twitter and GpsOn entries must be
		// unchanged.
		assertEquals(before, others(prefs, "antphero_"));

		before = others(prefs, "Twitter");
		logOut(account, TWITTER);
		assertNull(prefs.getString("TwitterUserToken", null));
		assertFalse(new TwitterClient(account).login());
		assertFalse(prefs.getBoolean("TwitterLoginStatus", true));
		assertEquals(before, others(prefs, "Twitter"));

		before = others(prefs, "Facebook");
		logOut(account, FACEBOOK);
		assertFalse(prefs.getBoolean("FacebookLoginStatus", false));
		assertEquals(before, others(prefs, "Facebook"));
		// The GpsOn status, set at the start, must survive all three log-outs.
		assertTrue(prefs.getBoolean("GpsOnLoginStatus", false));
		for (int row = 0; row < 3; row++)
			assertFalse(box(account, row).isChecked());
	}
}
