/*
 * Drives the launcher activity Loading and the FirstPage it starts under Robolectric, checking the
 * preferences Loading writes and the licence dialog FirstPage shows. agreeToLicence walks the same
 * path to the dialog, ticks both checkboxes and accepts, and other test classes call it in their
 * setup. Before it returns, it empties the queue of started-activity intents, so a caller's later
 * getNextStartedActivity sees only intents it caused.
 */
package com.obdalix.antphero.Bike.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	/** Every run begins behind the licence: launched, agreed to as a user does, the home screen left. */
	public static void agreeToLicence() {
		// setup() takes Loading through create, start and resume, which is when it records the
		// FirstPage intent read on the next line.
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		ActivityController<FirstPage> page = Robolectric.buildActivity(FirstPage.class,
				shadowOf(loading).getNextStartedActivity()).setup();
		// This cycle plays the return from the login screen, after which the licence dialog is
		// showing.
		page.pause().stop().restart().resume();
		Dialog licence = ShadowDialog.getLatestDialog();
		licence.findViewById(com.obdalix.antphero.Walk.R.id.checkbox_eula).performClick();
		licence.findViewById(com.obdalix.antphero.Walk.R.id.checkbox_lila).performClick();
		licence.findViewById(com.obdalix.antphero.Walk.R.id.button_eula_accept).performClick();
		// Checks here that acceptance was stored, so a failure shows in this helper rather than in
		// whichever test relies on it.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(loading).getBoolean("LicenseAgree", false));
		page.pause().stop().destroy();
		// getNextStartedActivity removes one intent per call, so looping until null drains
		// everything queued so far.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** H1: the launcher runs its migrations, opens FirstPage from the load and finishes; FirstPage asks for the licence. */
	@Test
	public void launcherOpensFirstPageWithTheLicenceDialog() {
		// The launch intent comes from the package manager, so the manifest's launcher entry is
		// what gets tested.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Loading loading = Robolectric.buildActivity(Loading.class, launch).setup().get();
		assertTrue(loading.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(loading).getBoolean("facebook_clear_change", false));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(FirstPage.class.getName(), next.getComponent().getClassName());
		// FROM_LOAD tells FirstPage it was opened by the loader.
		assertTrue(next.getBooleanExtra("FROM_LOAD", false));

		ActivityController<FirstPage> page = Robolectric.buildActivity(FirstPage.class, next).setup();
		// Logged out, the login screen comes first; back from it, the licence dialog shows.
		page.pause().stop().restart().resume();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The title is compared with the resource string, so the check holds in any locale.
		assertEquals(loading.getString(com.obdalix.antphero.Walk.R.string.dialog_license_agreement_title),
				shadowOf((AlertDialog) dialog).getTitle().toString());
	}
}
