/*
 * Walks the Twitter sign-in from the account screen. Tapping row 2 starts TwitterOauthActivity,
 * whose WebView loads the authorization URL. The test fetches that URL itself and hands the
 * redirect's Location to the screen's WebViewClient. It then waits for the screen to finish and
 * checks the result, the toast and the stored Twitter preferences.
 */
package com.obdalix.antphero.Bike.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.Setting.AccountPreActivity;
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

/** A4: Twitter sign-in from the account screen, through the authorization page in the sign-in screen's WebView. */
@RunWith(RobolectricTestRunner.class)
public class TwitterOauthActivityTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	@Test
	public void userAuthorizesAndIsSignedIn() throws Exception {
		StandInServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Signed out, the Twitter box of the account screen opens the sign-in screen.
		AccountPreActivity account = Robolectric.buildActivity(AccountPreActivity.class).setup().get();
		// Row 2 is the Twitter box, and it is passed as both position and id.
		account.getListView().performItemClick(null, 2, 2);
		TwitterOauthActivity activity = Robolectric.buildActivity(TwitterOauthActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The page is authorized at once; its redirect to the callback goes to the screen's client.
		WebView webView = activity.webView;
		HttpURLConnection con = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		con.setInstanceFollowRedirects(false);
		// The client must claim the callback by returning true, so the WebView does not load that
		// URL itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, con.getHeaderField("Location")));
		// Polls at most 100 times at 50 ms, about five seconds, idling the looper each round.
		// Finishing needs real time to pass as well as looper turns.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(activity.getString(R.string.twitter_login_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("TwitterLoginStatus", false));
		assertEquals("rider", PreferenceManager.getDefaultSharedPreferences(activity).getString("TwitterUserName", null));
	}
}
