/*
 * Holds one Signpost OAuth consumer and provider for Twitter, plus the logged-in user's identity,
 * which is persisted in the default shared preferences. Login runs in two steps on the same
 * instance. First, getAuthorizationUrl obtains a request token into the consumer. Then verifyPin
 * exchanges the PIN for an access token, confirms it with a signed verify_credentials call, and
 * saves the token, secret, name and id. The constructor restores any saved token so that signed
 * calls such as sendTweet can use it, and login re-checks that saved token against the server. The
 * public calls other than getAuthorizationUrl report failure through return values such as null,
 * false, 0 or -1 rather than checked exceptions.
 */
package com.obdalix.antphero.Bike.SNS;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obdalix.explogs.util.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterClient {

	private OAuthProvider provider;
	
	private OAuthConsumer consumer;
	
	private String userName = null;
	
	/**
	 * Identity of the current account, filled from the saved preferences or after a confirmed
	 * verify_credentials call. parseUser compares ids against userId to set isNotMe.
	 */
	private String userId = null;
	
	/**
	 * Becomes true only after the server confirms credentials in completeLogin or verifyPin;
	 * restoring saved tokens alone leaves it false.
	 */
	private boolean loggedIn = false;

	private Context context;

	/** Sentinel coordinates meaning that no location is attached to a tweet. */
	public static final double[] defaultLocation = { 1205.0, 1205.0 };
	
	private ArrayList pendingParams = new ArrayList();

	private String oauthToken = null;
	
	private String oauthTokenSecret = null;

	private String oauthVerifier = null;

	private String callbackUrl = null;
	
	private int retryCount = 0;

	public TwitterClient(Context con) {

		this.context = con;
		// initOauth must run before loadSavedLogin, because restoring a token writes it into the
		// consumer.
		initOauth();
		loadSavedLogin();
	}

	/**
	 * Opens a connection to the given URL, signing it with the OAuth consumer
	 * when requested.
	 *
	 * @return the response stream, or null unless the server answered with HTTP 200
	 */
	private InputStream openHttpStream(String url, String method, boolean signed)
			throws OAuthExpectationFailedException, OAuthMessageSignerException, IOException {

		HttpURLConnection con = (HttpURLConnection) new URL(url)
				.openConnection();
		// A read that stalls for 5 seconds fails with an IOException.
		con.setReadTimeout(5000);
		con.setRequestMethod(method);

		if (signed) {
			// Signing problems return null instead of throwing, so callers see the same result as
			// a non-200 response.
			if (consumer == null) {
				return null;
			}
			try {
				consumer.sign(con);
			} catch (NullPointerException e1) {
				return null;
			} catch (OAuthCommunicationException e) {
				return null;
			}
		}

		con.connect();

		InputStream is = null;
		// Any status other than 200, including other 2xx codes, yields null, and the error body is
		// not read.
		if (con.getResponseCode() == 200) {
			is = con.getInputStream();
		}
		return is;
	}

	private JSONObject postTweet(String body, double lat, double lng) throws IOException {

		ArrayList params = new ArrayList();
		params.add(new QueryParam("status", body));
		// Coordinates equal to the sentinel are left out. For example, lat 35.0 with lng 1205.0
		// sends only status and lat.
		if (lat != defaultLocation[0]) {
			params.add(new QueryParam("lat", lat));
		}
		if (lng != defaultLocation[1]) {
			params.add(new QueryParam("long", lng));
		}
		// The parameters go into the query string of the POST URL, not into a request body.
		String url = TwitterUtils.buildQueryUrl(ServerSetting.url("https://api.twitter.com/1.1/statuses/update.json"),
				params);

		InputStream is = null;
		JSONObject json = null;
		try {
			is = openHttpStream(url, "POST", true);
			if (is != null) {
				try {
					json = new JSONObject(TwitterUtils.readStream(is));
					Log.e("check", "twitter:" + json.toString());
				} catch (JSONException e) {

					// A reply that is not valid JSON becomes an IOException, which sendTweet turns
					// into false.
					throw new IOException("Could not parse JSON.");
				}
			}
		} catch (OAuthMessageSignerException e1) {
			e1.printStackTrace();
		} catch (OAuthExpectationFailedException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return json;
	}

	private void initOauth() {

		consumer = new DefaultOAuthConsumer(
				"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

		// The endpoints are passed in the order DefaultOAuthProvider takes them: request token,
		// access token, then authorization.
		provider = new DefaultOAuthProvider(
				ServerSetting.url("https://api.twitter.com/oauth/request_token"),
				ServerSetting.url("https://api.twitter.com/oauth/access_token"),
				ServerSetting.url("https://api.twitter.com/oauth/authorize"));
	}

	private boolean completeLogin() {

		// Cleared first so that every early return reports not logged in.
		loggedIn = false;
		// Only a complete saved login is checked against the server. A stale token fails
		// verify_credentials and leaves loggedIn false without clearing the saved values.
		if (loadSavedLogin()) {
			JSONObject json = verifyCredentials();
			if (json == null) {
				return loggedIn;
			}
			TwitterUser user = parseUser(json, false, true);
			if (user == null) {
				return loggedIn;
			}
			userName = user.userName;
			userId = user.userId;
			loggedIn = true;
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			try {
				user.isNotMe = false;
				user.selected = false;
			} catch (Exception e) {
			}
			editor.putString("TwitterUserName", user.userName);
			editor.putString("TwitterUserId", user.userId);
			editor.putBoolean("TwitterLoginStatus", true);
			// The token pair written back is the one loadSavedLogin just placed in the consumer.
			editor.putString("TwitterUserToken", consumer.getToken());
			editor.putString("TwitterUserTokenSecret", consumer.getTokenSecret());
			editor.commit();
		} else {
			// With no saved login, only the status flag is cleared; the other keys are left as
			// they are.
			loggedIn = false;
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("TwitterLoginStatus", false);
			editor.commit();
		}
		return loggedIn;
	}

	/**
	 * Restores the stored token and user from the preferences.
	 *
	 * @return true if a complete saved login was found
	 */
	private boolean loadSavedLogin() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		try {
			// -1 marks a missing preference. userId is read but not required, so a record without
			// it still counts as complete.
			String userToken = preferences.getString("TwitterUserToken", "-1");
			String userTokenSecret = preferences.getString(
					"TwitterUserTokenSecret", "-1");
			String userName = preferences.getString("TwitterUserName", "-1");
			String userId = preferences.getString("TwitterUserId", "-1");
			if (userToken.equals("-1") || userTokenSecret.equals("-1")
					|| userName.equals("-1")) {
				loggedIn = false;
				return loggedIn;
			}
			// Puts the stored access token into the consumer so later signed requests use it;
			// loggedIn is not changed on this path.
			consumer.setTokenWithSecret(userToken, userTokenSecret);
			this.userName = userName;
			this.userId = userId;
			return true;
		} catch (NullPointerException e) {
			loggedIn = false;
			return loggedIn;
		}
	}

	/**
	 * Signed GET that returns the account JSON. It returns null on a non-200 reply, a signing or
	 * I/O failure, or unparsable JSON.
	 */
	private JSONObject verifyCredentials() {
		InputStream is = null;
		JSONObject json = null;
		try {
			is = openHttpStream(
					ServerSetting.url("https://api.twitter.com/1.1/account/verify_credentials.json"),
					"GET", true);
			if (is != null) {
				json = new JSONObject(TwitterUtils.readStream(is));
			}
		} catch (OAuthMessageSignerException e1) {
		} catch (OAuthExpectationFailedException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * Returns null when the text, id, user or created_at field is missing or of the wrong type,
	 * because each is read with a throwing getter.
	 */
	public TwitterStatus parseStatus(JSONObject json, boolean isSearch,
			int searchMax, boolean isTimeline) {

		TwitterStatus status = null;
		try {
			status = new TwitterStatus();
			status.reset();
			// For a retweet, retweetInfo packs the original's id, author id, name, screen name and
			// image URL, then its creation time in milliseconds, then the outer text, all joined
			// by the fixed separator. Fields missing from the original read as "null", and an
			// unreadable original date becomes the current time.
			JSONObject retweet = json.optJSONObject("retweeted_status");
			if (retweet != null) {
				status.isRetweet = true;
				Date d = null;
				try {
					d = TwitterUtils.parseDate(retweet
							.getString("created_at"));
				} catch (Exception e) {
					d = new Date();
				}

				// Retweet details joined by a fixed separator
				JSONObject userObj = retweet.getJSONObject("user");
				status.retweetInfo = retweet.optString("id", "null")
						+ "xrHydeetx"
						+ userObj.optString("id", "null")
						+ "xrHydeetx"
						+ userObj.optString("name", "null")
						+ "xrHydeetx"
						+ userObj.optString("screen_name", "null")
						+ "xrHydeetx"
						+ userObj.optString("profile_image_url",
								"null") + "xrHydeetx"
						+ d.getTime() + "xrHydeetx"
						+ TwitterUtils.unescapeHtml(json.getString("text"));
			}

			status.text = TwitterUtils.unescapeHtml(json.getString("text"));
			String.valueOf(json.getLong("id"));
			JSONObject userObj = json.getJSONObject("user");
			status.isTimeline = isTimeline;
			if (json.getString("created_at") == null) {
				status.createdAt = new Date();
			} else {
				status.createdAt = TwitterUtils.parseDate(json
						.getString("created_at"));
			}

			status.marked = false;
			status.selected = false;
			status.state = -1;
			if (userObj != null) {
				status.profileImageUrl = userObj
						.getString("profile_image_url");
				status.screenName = TwitterUtils.unescapeHtml(userObj
						.getString("screen_name"));
				status.userName = TwitterUtils.unescapeHtml(userObj
						.getString("name"));
			}
			// These optional flags and reply fields default to false or an empty string when
			// absent.
			status.following = json.optBoolean("following", false);

			status.favorited = json.optBoolean("favorited", false);
			status.inReplyToStatusId = json.optString("in_reply_to_status_id", "");
			status.inReplyToUserId = json.optString("in_reply_to_user_id", "");
			status.inReplyToScreenName = json.optString("in_reply_to_screen_name", "");
		} catch (JSONException e) {
			return null;
		}
		return status;
	}

	/**
	 * Builds a TwitterUser from a user JSON object.
	 *
	 * @return the user, or null if the JSON could not be read
	 */
	public TwitterUser parseUser(JSONObject json, boolean isFollower, boolean doShowAll) {
		TwitterUser user = null;
		try {
			user = new TwitterUser();
			user.reset();

			user.userId = json.getString("id");
			// isNotMe is false only when the id matches the stored userId. While userId is null,
			// every parsed user counts as not me.
			if (user.userId.equals(userId)) {
				user.isNotMe = false;
			} else {
				user.isNotMe = true;
			}

			user.selected = false;
			user.notFollowing = true;
			try {
				// A missing or non-boolean following field counts as not following.
				user.notFollowing = !(json.getBoolean("following"));
			} catch (Exception ex) {
				user.notFollowing = true;
			}
			user.profileImageUrl = json.getString("profile_image_url");
			user.userName = json.getString("screen_name");

			// 0 marks a user filled from JSON, as opposed to the -999 left by reset.
			user.statusCode = 0;
		} catch (JSONException e) {
			user = null;
		} catch (IllegalStateException e) {
			user = null;
		}
		return user;
	}

	/**
	 * Gets the authorization url.
	 *
	 * @param callback the callback url, or null for out-of-band
	 */
	public String getAuthorizationUrl(String callback)
			throws OAuthCommunicationException, OAuthExpectationFailedException, OAuthNotAuthorizedException,
			OAuthMessageSignerException {

		// retrieveRequestToken returns the URL and also stores the request token in the consumer,
		// so verifyPin must later run on this same instance. A null callback selects out-of-band
		// mode, in which the service shows the user a PIN.
		if (callback != null) {
			return provider.retrieveRequestToken(consumer,
					callback);
		}
		return provider.retrieveRequestToken(consumer, "oob");
	}

	public boolean login() {
		return completeLogin();
	}

	public boolean sendTweet(String tweet, double lat, double lng) {

		TwitterStatus status = null;
		try {
			JSONObject json = postTweet(tweet, lat, lng);
			if (json != null) {
				// A tweet counts as sent only when the reply parses into a status. A null reply or
				// one missing required fields gives false.
				status = parseStatus(json, false, 0, false);
			}
		} catch (IllegalStateException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		if (status != null) {
			return true;
		}
		return false;
	}

	/**
	 * Verify pin.
	 *
	 * @return 1 on success, 0 if the user could not be loaded, -1 on an OAuth error
	 */
	public int verifyPin(String pin) {

		loggedIn = false;
		try {
			// Exchanges the request token from getAuthorizationUrl and the PIN for an access token
			// held in the consumer; a failure of this exchange returns -1.
			provider.retrieveAccessToken(consumer, pin);
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			JSONObject json = verifyCredentials();
			if (json == null) {
				loggedIn = false;
				// 0 means an access token was obtained but the account could not be confirmed, and
				// nothing is saved in that case.
				return 0;
			}
			TwitterUser user = parseUser(json, false, false);
			if (user == null) {
				return 0;
			}
			editor.putString("TwitterUserName", user.userName);
			editor.putString("TwitterUserId", user.userId);
			editor.putBoolean("TwitterLoginStatus", true);
			editor.putString("TwitterUserToken", consumer.getToken());
			editor.putString("TwitterUserTokenSecret", consumer.getTokenSecret());
			editor.commit();
			userName = user.userName;
			userId = user.userId;
			loggedIn = true;
			return 1;
		} catch (OAuthMessageSignerException e) {
			return -1;
		} catch (OAuthNotAuthorizedException e) {
			return -1;
		} catch (OAuthExpectationFailedException e) {
			return -1;
		} catch (OAuthCommunicationException e) {
			return -1;
		}
	}
}
