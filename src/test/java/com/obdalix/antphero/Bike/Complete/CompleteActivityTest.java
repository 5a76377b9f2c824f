/*
 * Tests CompleteActivity, the summary screen opened after a recording or from the local list's
 * Modify. recordTrack writes a track straight through TrackDao and is also used by PreviewTest.
 * afterRecording runs StopTrackingTask from a plain Activity and builds the screen that task
 * starts. setUp makes AsyncTasks run inline, so a task's result is in place when execute returns.
 * Tests edit fields, press save, cancel or back, then check the stored row through a fresh
 * TrackDao, the latest toast and the next started activity.
 */
package com.obdalix.antphero.Bike.Complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.LocalWeb.LocalTabActivity;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrackTest;
import com.obdalix.antphero.Bike.SNS.FacebookConnect;
import com.obdalix.antphero.Bike.SNS.TwitterOauthActivity;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.api.ApiClient;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CompleteActivityTest {

	/**
	 * A new DAO over the application database, so reads see what the activities wrote.
	 */
	static TrackDao dao() {
		return new TrackDao(((ExplogsWalkApplication) RuntimeEnvironment.getApplication()).getDatabase());
	}

	/** Records a track as the service does: 100 m and 10 s a fix, the third fix with a memo event. */
	public static long recordTrack(int points) {
		TrackDao dao = dao();
		// The track starts at 1000 ms; PreviewTest expects that start time, formatted, on the
		// preview screen.
		long trackId = dao.insertTrack("", null, null, null, 0, 1000L, 0L, false, false);
		for (int i = 0; i < points; i++) {
			LocationDataBean location = new LocationDataBean("gps");
			// Each fix moves 0.001 degrees in both latitude and longitude.
			location.setLatitude(37.5 + i / 1000.0);
			location.setLongitude(127.0 + i / 1000.0);
			// The altitude rises 1 m per fix, so six fixes reach 15 m, which the summary shows as
			// "15.0 m" maximum elevation.
			location.setAltitude(10 + i);
			location.setSpeed(10f);
			location.setElevationMax(10 + i);
			// The running total grows by 100 m per fix: the sixth fix, i = 5, stands at 500 m,
			// shown as "0.5 km".
			location.setTotalDistance(100.0 * i);
			location.setTotalTime(10L * i);
			location.setTrackId(trackId);
			dao.insertLocation(location);
		}
		EventDataBean event = new EventDataBean();
		// i = 2 puts the event on the third fix's coordinates.
		event.setLatitude(37.5 + 2 / 1000.0);
		event.setLongitude(127.0 + 2 / 1000.0);
		event.setMemo("bridge");
		dao.insertEventPictures(new ArrayList(Arrays.asList(event)), trackId);
		// Stores the new track as LastUsedTrackId.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("LastUsedTrackId", trackId).commit();
		return trackId;
	}

	private long trackId;

	@Before
	public void setUp() throws Exception {
		LoadingTest.agreeToLicence();
		StandInServer.start();
		// Runnable::run as executor makes AsyncTask work run on the calling thread, before execute
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		trackId = recordTrack(6);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses OK on the alert dialog now shown. */
	public static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the button click posted to the main looper.
		idle();
	}

	/** The screen StopTrackingTask opens when the recording stops. */
	static CompleteActivity afterRecording(long trackId) {
		// A plain Activity hosts the task, so the test can check that it gets finished and read
		// the intent it starts.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// The 3600 passed here comes back on the summary as moving time "01:00:00".
		new StopTrackingTask(main, "").execute("0", String.valueOf(trackId), "3600");
		idle();
		assertTrue(main.isFinishing());
		CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		return complete;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The summary of the recorded track; title, content and level are saved; on to FirstPage. */
	@Test
	public void completeAfterRecordingSavesTheTrack() {
		CompleteActivity complete = afterRecording(trackId);
		assertEquals("0.5 km", text(complete, R.id.complete_moving_distance));
		assertEquals("01:00:00", text(complete, R.id.complete_moving_time));
		assertEquals("15.0 m", text(complete, R.id.complete_max_elevation));
		assertEquals("1", text(complete, R.id.complete_waypoint));

		((EditText) complete.findViewById(R.id.complete_edittext_title)).setText("River loop");
		((EditText) complete.findViewById(R.id.complete_edittext_content)).setText("windy");
		// The third level button is stored as level "2".
		complete.findViewById(R.id.complete_button_level_three).performClick();
		complete.findViewById(R.id.complete_button_save).performClick();
		idle();

		TrackRecord track = dao().queryTrack(trackId);
		assertEquals("River loop", track.getTitle());
		assertEquals("windy", track.getDescription());
		assertEquals("2", track.getLevel());
		assertEquals(complete.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
		// A save after recording goes on to FirstPage.
		assertEquals(FirstPage.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
		assertTrue(complete.isFinishing());
	}

	/** The list's Modify opens the stored track with its details and saves the changes in place. */
	@Test
	public void modifyFromTheListLoadsAndSavesTheTrack() {
		// Column values the list's Modify must load into the form.
		ContentValues details = new ContentValues();
		details.put("track_title", "Morning");
		details.put("track_description", "calm");
		details.put("track_level", "1");
		dao().updateTrack(details, trackId);
		LocalTabActivity list = Robolectric.buildActivity(LocalTabActivity.class).setup().get();
		idle();
		list.selectItem(0);
		// Modify asks for confirmation first; ok() accepts it before the screen is built.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_kmllist_modify).performClick();
		ok();
		CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("Morning", text(complete, R.id.complete_edittext_title));
		assertEquals("calm", text(complete, R.id.complete_edittext_content));
		// The distance and elevation are worked out from the stored locations, as they are after a
		// recording.
		assertEquals("0.5 km", text(complete, R.id.complete_moving_distance));
		assertEquals("15.0 m", text(complete, R.id.complete_max_elevation));

		((EditText) complete.findViewById(R.id.complete_edittext_title)).setText("Morning ride");
		complete.findViewById(R.id.complete_button_save).performClick();
		idle();
		assertEquals("Morning ride", dao().queryTrack(trackId).getTitle());
		// No level button was pressed, so the stored level stays "1".
		assertEquals("1", dao().queryTrack(trackId).getLevel());
		// Saving a modified track starts no other screen; it only finishes.
		assertNull(shadowOf(complete).getNextStartedActivity());
		assertTrue(complete.isFinishing());
	}

	/** Posts a status with the saved Twitter token and returns the id the stand-in numbers it with. */
	private static long probeTweet() throws Exception {
		// The base URL is read from the explogs.server system property, and the token from
		// TwitterUserToken in the default preferences.
		HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("explogs.server")
				+ "/1.1/statuses/update.json?status=probe").openConnection();
		con.setRequestMethod("POST");
		con.setRequestProperty("Authorization", "OAuth oauth_token=\"" + PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("TwitterUserToken", null) + "\"");
		// The delimiter \A makes the Scanner read the whole body as one token before it is parsed
		// as JSON.
		return new JSONObject(new Scanner(con.getInputStream()).useDelimiter("\\A").next()).getLong("id");
	}

	/** Both toggles sign in through their screens; the save exports the KML, uploads it, posts and tweets the link. */
	@Test
	public void saveSharesTheTrack() throws Exception {
		// The KML export writes under StorageDirs.exportDir, which needs mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The returned token is used later to list this user's uploaded tracks.
		String token = LoginActivityBikeTrackTest.signUpAndLogIn("sharer");
		CompleteActivity complete = afterRecording(trackId);
		// The twitter button becomes enabled later, so the loop checks up to 50 times, 100 ms
		// apart.
		for (int i = 0; i < 50 && !complete.twitterButton.isEnabled(); i++) {
			Thread.sleep(100);
			idle();
		}

		complete.findViewById(R.id.togglebutton_twitter).performClick();
		ok();
		Intent signIn = shadowOf(complete).getNextStartedActivity();
		TwitterOauthActivity twitter = Robolectric.buildActivity(TwitterOauthActivity.class, signIn).setup().get();
		idle();
		// The WebView is the first child of the first child of the content view.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The sign-in URL is fetched without following redirects, and its Location header goes to
		// the WebViewClient the way a WebView would pass on a redirect.
		HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		browser.setInstanceFollowRedirects(false);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, browser.getHeaderField("Location"));
		for (int i = 0; i < 50 && !twitter.isFinishing(); i++) {
			Thread.sleep(100);
			idle();
		}
		// The sign-in screen's result code is delivered back to the summary screen as an activity
		// result.
		shadowOf(complete).receiveResult(signIn, shadowOf(twitter).getResultCode(), new Intent());

		complete.findViewById(R.id.togglebutton_facebook).performClick();
		ok();
		signIn = shadowOf(complete).getNextStartedActivity();
		FacebookConnect facebook = Robolectric.buildActivity(FacebookConnect.class, signIn).setup().get();
		// FacebookConnect is built and its result code is handed back straight away, without
		// further steps.
		shadowOf(complete).receiveResult(signIn, shadowOf(facebook).getResultCode(), new Intent());
		assertTrue(complete.twitterSelected && complete.facebookSelected);

		// If this probe gets id N, the save's tweet takes N+1 and the probe after the save must
		// get N+2.
		long before = probeTweet();
		((EditText) complete.findViewById(R.id.complete_edittext_title)).setText("Han river: 1/2");
		complete.findViewById(R.id.complete_button_save).performClick();
		idle();

		// The title "Han river: 1/2" loses its spaces, colon and slash, giving the folder and file
		// name Hanriver12.
		assertTrue(new File(StorageDirs.exportDir + "/Hanriver12/Hanriver12.kml").isFile());
		assertTrue(dao().queryTrack(trackId).isUploaded());
		assertEquals("Han river: 1/2", new ApiClient().listUserKml(token).get(0).getTitle());
		assertEquals(before + 2, probeTweet());
		assertTrue(complete.isFinishing());
	}

	/** Cancel after recording, confirmed, deletes the track with its locations and events. */
	@Test
	public void cancelAfterRecordingDeletesTheTrack() {
		CompleteActivity complete = afterRecording(trackId);
		complete.findViewById(R.id.complete_button_cancel).performClick();
		// The cancel confirmation is a custom dialog, so its OK is found by id rather than as an
		// alert button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_button_ok).performClick();
		idle();

		assertNull(dao().queryTrack(trackId));
		assertTrue(dao().queryLocations(trackId).isEmpty());
		// With every event of the track deleted, the event query returns null rather than an empty
		// list.
		assertNull(dao().queryEventPictures("track_id=" + trackId, null));
		assertEquals(FirstPage.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
		assertTrue(complete.isFinishing());
	}

	/** Opened with no action, Back just closes the screen. */
	@Test
	public void backWithoutAnActionCloses() {
		// Without an intent the screen has no action, so Back has no track to keep or drop.
		CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class).setup().get();
		complete.onBackPressed();
		assertTrue(complete.isFinishing());
	}

	/** Back after recording keeps the track and says so. */
	@Test
	public void backAfterRecordingKeepsTheTrack() {
		CompleteActivity complete = afterRecording(trackId);
		complete.onBackPressed();

		assertEquals(complete.getString(R.string.toast_temp_save), ShadowToast.getTextOfLatestToast());
		// All six recorded locations are still stored after Back.
		assertEquals(6, dao().queryLocations(trackId).size());
		assertTrue(complete.isFinishing());
	}
}
