/*
 * Checks TwitterClient's OAuth exchange without any activity. getAuthorizationUrl has to be called
 * before verifyPin, and the verifier comes from the redirect of the authorization page. A
 * successful verifyPin stores the user name, and a second client on the same context can then log
 * in and tweet without authorizing again.
 */
package com.obdalix.antphero.Bike.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterClientTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** Plays the browser: opens the authorization page and returns the verifier of its redirect. */
	private static String authorize(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setInstanceFollowRedirects(false);
		// Not following the redirect keeps the Location header, whose oauth_verifier query
		// parameter is what the callback would receive.
		return Uri.parse(con.getHeaderField("Location")).getQueryParameter("oauth_verifier");
	}

	@Test
	public void signsInThenTweets() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TwitterClient client = new TwitterClient(context);
		String verifier = authorize(client.getAuthorizationUrl(TwitterOauthActivity.callbackUrl));

		assertEquals(1, client.verifyPin(verifier));
		assertEquals("rider", PreferenceManager.getDefaultSharedPreferences(context).getString("TwitterUserName", null));
		assertTrue(client.sendTweet("Rode 12 km along the river", 37.52, 126.93));
		assertTrue(new TwitterClient(context).login());
	}

	@Test
	public void wrongVerifierIsRefused() throws Exception {
		TwitterClient client = new TwitterClient(RuntimeEnvironment.getApplication());
		client.getAuthorizationUrl(TwitterOauthActivity.callbackUrl);

		// verifyPin returns 1 on success and -1 when the verifier is refused, as the two tests
		// show.
		assertEquals(-1, client.verifyPin("not-the-verifier"));
	}
}
