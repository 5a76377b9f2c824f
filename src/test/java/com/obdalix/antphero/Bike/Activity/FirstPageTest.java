/*
 * Drives the home screen, FirstPage, under Robolectric, from the launcher through licence, map,
 * tracking, notices, near search, course mode and track lists. Helpers build the activity through
 * Loading and walk the licence dialog. They feed GPS fixes and satellite reports through the
 * shadow LocationManager and click dialogs found by id or text. Results are read back from started
 * intents, shared preferences, the track database and the map's overlays. Work that finishes on
 * other threads is awaited by polling while the main looper is idled.
 */
package com.obdalix.antphero.Bike.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.LocalWeb.LocalTabActivity;
import com.obdalix.antphero.Bike.LocalWeb.WebTabActivity;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrackTest;
import com.obdalix.antphero.Bike.Service.ExplogsWalkService;
import com.obdalix.antphero.Bike.Setting.SettingActivity;
import com.obdalix.antphero.Bike.nearsearch.RouteOverlay;
import com.obdalix.antphero.Walk.R;
import com.obdalix.checker.NoticeDao;
import com.obdalix.explogs.api.ApiClientTest;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** H2-H9: the home screen's jobs, from the launcher through the licence dialog as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once, before the first test of the class.
		StandInServer.start();
	}

	private static ExplogsWalkApplication app() {
		return (ExplogsWalkApplication) RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// FirstPage's saved choices are read back here, among them LicenseAgree, LastUsedTrackId,
		// MapModeChanged and CourseRunning.
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so that effects posted by a click or a fix
		// have happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 50 ms apart, so about 10 s. Each round idles the main looper so
		// that results posted back from other threads are delivered.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		// The condition is checked once more, and the test fails here if it never became true.
		assertTrue(done.call());
	}

	/** The launcher opens FirstPage; back from the login screen when it comes first, the licence shows. */
	private static FirstPage open(Intent intent) {
		ActivityController<FirstPage> controller = Robolectric.buildActivity(FirstPage.class, intent).setup();
		// Taking the next started intent removes it from the queue, so later checks see only what
		// is started afterwards.
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next != null && next.getComponent().getClassName().equals(LoginActivityBikeTrack.class.getName()))
			controller.pause().stop().restart().resume();
		return controller.get();
	}

	private static FirstPage launch() {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		// FirstPage gets the exact intent Loading started, as on a real launch.
		return open(shadowOf(loading).getNextStartedActivity());
	}

	/** Ticks every box of the licence dialog and accepts it. */
	private static FirstPage home() {
		FirstPage page = launch();
		// Dialog 5 is the licence. Only two boxes are ticked here, which is not enough under the
		// ko-rKR qualifier, so home() serves the default locale.
		Dialog licence = shadowOf(page).getDialogById(5);
		licence.findViewById(R.id.checkbox_eula).performClick();
		licence.findViewById(R.id.checkbox_lila).performClick();
		licence.findViewById(R.id.button_eula_accept).performClick();
		return page;
	}

	/** A GPS fix, then a satellite report: the 31st satellite entry lets FirstPage see the fix. */
	private static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(5);
		// The altitude of 100 is what the track test expects as the first point's lowest and
		// highest elevation.
		location.setAltitude(100);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		GnssStatus.Builder status = new GnssStatus.Builder();
		for (int i = 1; i <= 31; i++)
			status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, true, false, 0, false, 0);
		shadowOf(manager).simulateGnssStatus(status.build());
		// Delivers the location and status callbacks before the caller asserts.
		idle();
	}

	private static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		idle();
	}

	private static String started() {
		// Takes the next started activity off the queue; a test fails here with a
		// NullPointerException if nothing was started.
		return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
	}

	/** The showing dialog with this title or message. */
	private static AlertDialog shown(String text) {
		// Looks only at dialogs still showing. String.valueOf turns a missing title or message
		// into "null" instead of throwing, and the first match wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) dialog)
					.getTitle())) || text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))))
				return (AlertDialog) dialog;
		return null;
	}

	@Test
	public void licenceNeedsEveryBoxAndOpensItsTexts() {
		FirstPage page = launch();
		Dialog licence = shadowOf(page).getDialogById(5);
		licence.findViewById(R.id.textview_eula).performClick();
		// Dialog 1 holds the EULA text and dialog 14 the lila text; closing them leaves the
		// licence dialog up.
		assertTrue(shadowOf(page).getDialogById(1).isShowing());
		click(shadowOf(page).getDialogById(1), DialogInterface.BUTTON_POSITIVE);
		licence.findViewById(R.id.textview_lila).performClick();
		assertTrue(shadowOf(page).getDialogById(14).isShowing());
		click(shadowOf(page).getDialogById(14), DialogInterface.BUTTON_POSITIVE);
		assertTrue(licence.isShowing());

		licence.findViewById(R.id.checkbox_eula).performClick();
		licence.findViewById(R.id.button_eula_accept).performClick();
		// With only the EULA box ticked, accepting is refused with this toast and nothing is
		// saved.
		assertEquals(page.getString(R.string.toast_privacy_check), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("LicenseAgree", false));
		licence.findViewById(R.id.checkbox_lila).performClick();
		licence.findViewById(R.id.button_eula_accept).performClick();
		assertTrue(prefs().getBoolean("LicenseAgree", false));
		assertFalse(licence.isShowing());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanLicenceAddsTheLilaBoxAndText() {
		FirstPage page = launch();
		Dialog licence = shadowOf(page).getDialogById(5);
		licence.findViewById(R.id.checkbox_eula).performClick();
		licence.findViewById(R.id.checkbox_lila).performClick();
		licence.findViewById(R.id.button_eula_accept).performClick();
		// In Korean, the two boxes that suffice elsewhere are refused; the Korean lila box must be
		// ticked too.
		assertEquals(page.getString(R.string.toast_lila_check), ShadowToast.getTextOfLatestToast());
		licence.findViewById(R.id.textview_korean_lila).performClick();
		assertTrue(shadowOf(page).getDialogById(3).isShowing());
		licence.findViewById(R.id.textview_eula).performClick();
		// The EULA dialog's view is a ScrollView whose first child TextView carries the text, here
		// the Korean file's.
		ScrollView eula = (ScrollView) shadowOf((AlertDialog) shadowOf(page).getDialogById(1)).getView();
		assertTrue(((TextView) eula.getChildAt(0)).getText().toString().contains("Korean edition"));
	}

	@Test
	public void decliningTheLicenceFinishes() {
		FirstPage page = launch();
		shadowOf(page).getDialogById(5).findViewById(R.id.button_eula_decline).performClick();
		assertTrue(page.isFinishing());
		assertFalse(prefs().getBoolean("LicenseAgree", false));
	}

	@Test
	public void homeMapFollowsFixesWithMenuAndExit() {
		FirstPage page = home();
		fix(37.5665, 126.978);
		assertTrue(page.mapView.getOverlays().contains(page.myLocationOverlay));
		// The fix moves the map centre to it: 37.5665 degrees are 37566500 microdegrees.
		assertEquals(37566500, page.mapView.getMapCenter().getLatitudeE6());
		shadowOf(page).clickMenuItem(1);
		assertTrue(prefs().getBoolean("MapModeChanged", false));
		shadowOf(page).clickMenuItem(2);
		assertEquals(SettingActivity.class.getName(), started());

		page.onBackPressed();
		// Dialog 2 is the exit confirmation that Back opens on the home map.
		shadowOf(page).getDialogById(2).findViewById(R.id.dialog_default_button_ok).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void startWithoutFixWaitsAndTheFirstFixStartsTheTrack() {
		FirstPage page = home();
		page.findViewById(R.id.first_button_start).performClick();
		// Starting without a fix goes through dialog 9 and then dialog 7; choosing to wait starts
		// no service yet.
		click(shadowOf(page).getDialogById(9), DialogInterface.BUTTON_NEGATIVE);
		click(shadowOf(page).getDialogById(7), DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(app()).getNextStartedService());

		fix(37.5665, 126.978);
		// The first fix after that starts tracking, and the new track, saved as LastUsedTrackId,
		// holds exactly that one point.
		assertEquals("com.obdalix.explogs.tracking.on", shadowOf(app()).getNextStartedService().getAction());
		long trackId = prefs().getLong("LastUsedTrackId", 0L);
		assertEquals(1, new TrackDao(app().getDatabase()).queryLocations(trackId).size());
	}

	@Test
	public void stoppedWaitStartsNothingAndAKeptWaitStartsAtTheFix() {
		FirstPage page = home();
		page.findViewById(R.id.first_button_start).performClick();
		click(shadowOf(page).getDialogById(9), DialogInterface.BUTTON_NEGATIVE);
		Dialog wait = shadowOf(page).getDialogById(7);
		wait.findViewById(R.id.checkbox_nomore_show).performClick();
		click(wait, DialogInterface.BUTTON_POSITIVE);
		page.findViewById(R.id.textViewGpsStatus).performClick();
		// Tapping the GPS status while waiting opens dialog 8, and its negative button ends the
		// wait, so the fix below starts nothing.
		click(shadowOf(page).getDialogById(8), DialogInterface.BUTTON_NEGATIVE);
		fix(37.5665, 126.978);
		assertNull(shadowOf(app()).getNextStartedService());

		// With WaitGpsStatus kept, Wait goes on without dialog 7 and the next fix starts the track.
		page = launch();
		page.findViewById(R.id.first_button_start).performClick();
		click(shadowOf(page).getDialogById(9), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(page).getDialogById(7));
		fix(37.5665, 126.978);
		assertEquals("com.obdalix.explogs.tracking.on", shadowOf(app()).getNextStartedService().getAction());
	}

	@Test
	public void startCreatesTheTrackStartsTheServiceAndOpensMain() {
		FirstPage page = home();
		fix(37.5665, 126.978);
		page.findViewById(R.id.first_button_start).performClick();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals("com.obdalix.explogs.tracking.on", start.getAction());
		long trackId = prefs().getLong("LastUsedTrackId", 0L);
		ArrayList<LocationDataBean> first = new TrackDao(app().getDatabase()).queryLocations(trackId);
		assertEquals(1, first.size());
		// The first point's altitude is the ride's lowest and highest so far.
		assertEquals(100, first.get(0).getElevationMin(), 0);
		assertEquals(100, first.get(0).getElevationMax(), 0);

		ServiceController<ExplogsWalkService> service = Robolectric.buildService(ExplogsWalkService.class, start)
				.create().startCommand(0, 1);
		idle();
		Intent main = shadowOf(app()).getNextStartedActivity();
		// Destroyed before the assertions, so the service is torn down even if one of them fails.
		service.destroy();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals("com.obdalix.explogs.tracking.normal", main.getAction());
		assertEquals(trackId, main.getLongExtra("trackId", 0L));
		assertTrue(page.isFinishing());
	}

	@Test
	public void unfinishedTrackIsResumedThroughRecovery() {
		// A track stored under LastUsedTrackId before launch is what makes FirstPage offer
		// recovery in dialog 0.
		long trackId = new TrackDao(app().getDatabase()).insertTrack("Ride", null, null, null, 0,
				System.currentTimeMillis(), 0L, false, false);
		prefs().edit().putLong("LastUsedTrackId", trackId).commit();
		FirstPage page = home();
		shadowOf(page).getDialogById(0).findViewById(R.id.dialog_default_button_ok).performClick();
		idle();
		assertEquals("com.obdalix.explogs.recovery", shadowOf(app()).getNextStartedService().getAction());
		// Recovery keeps the same track id instead of creating a new track.
		assertEquals(trackId, prefs().getLong("LastUsedTrackId", 0L));
	}

	@Test
	public void fetchedNoticesAndUpdatesShowOnTheHomeMap() throws Exception {
		final NoticeDao notices = app().getNoticeDao();
		// Waits until the fetched data is stored: updates for 1 exist and exactly two notices are
		// listed.
		waitFor(() -> notices.loadUpdates(1) != null && notices.queryNotices(0L, 0L, 0, true, true) != null
				&& notices.queryNotices(0L, 0L, 0, true, true).size() == 2);
		home();
		click(shown("Server maintenance"), DialogInterface.BUTTON_POSITIVE);
		// Confirming the maintenance notice leaves one notice in the query.
		assertEquals(1, notices.queryNotices(0L, 0L, 0, true, true).size());

		AlertDialog update = shown("Version 1.1 is out.");
		click(update, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://market.android.com/details?id=com.obdalix.antphero.Walk",
				shadowOf(app()).getNextStartedActivity().getDataString());
		click(update, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, notices.loadUpdates(1).size());
		click(shown("Version 2.0 must be installed."), DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.obdalix.antphero.Walk", view.getDataString());
	}

	@Test
	public void nearSearchStopsWithoutFixOrLogin() {
		FirstPage page = home();
		page.findViewById(R.id.title_bar_button_second).performClick();
		// Without a fix, near search stops at a toast.
		assertEquals(page.getString(R.string.toast_location_uncertain), ShadowToast.getTextOfLatestToast());

		fix(37.5665, 126.978);
		page.findViewById(R.id.title_bar_button_second).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.dialog_message_need_login), shadowOf(prompt).getMessage().toString());
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivityBikeTrack.class.getName(), started());
		// Dialog 10, the radius choice, is never created without a login.
		assertNull(shadowOf(page).getDialogById(10));
	}

	@Test
	public void nearSearchFindsAnUploadedCourseAndFollowsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String token = LoginActivityBikeTrackTest.signUpAndLogIn("nearby1");
		// Both courses lie on the same longitude as the fix below, 0.027 and 0.135 degrees of
		// latitude away.
		ApiClientTest.upload(token, "Jeju coast loop", 33.50, 126.53);
		ApiClientTest.upload(token, "Jeju far loop", 33.392, 126.53);
		final FirstPage page = home();
		// "10.0 Km", the wheel's first radius: the course 3 km away is found, the one 15 km away is not.
		fix(33.527, 126.53);
		page.findViewById(R.id.title_bar_button_second).performClick();
		// Confirming dialog 10 with its first radius starts the search; its overlay appears once
		// the results arrive.
		shadowOf(page).getDialogById(10).findViewById(R.id.dialog_radius_select_ok).performClick();
		waitFor(() -> page.mapView.getOverlays().contains(page.courseSearchOverlay));
		assertEquals(1, page.courseSearchOverlay.size());

		// The user taps the course's marker on the drawn map, then Download in its popup.
		page.mapView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		Point marker = page.mapView.getProjection().toPixels(new GeoPoint(33500000, 126530000), null);
		// Both events have down and event time 0; the touch lands 2 px above the marker's
		// projected point.
		page.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, marker.x, marker.y - 2, 0));
		page.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, marker.x, marker.y - 2, 0));
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertEquals("Jeju coast loop", ((TextView) popup.getContentView().findViewById(R.id.popup_window_title)).getText().toString());
		popup.getContentView().findViewById(R.id.popup_window_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_near_search_mode_download).performClick();

		// Download mode ends in course tracking, shown by the course name in the title bar and the
		// follow button.
		waitFor(() -> page.courseTracking);
		assertEquals("Jeju coast loop", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.first_button_follow).getVisibility());
	}

	private static FirstPage coursePage() throws Exception {
		TrackDao dao = new TrackDao(app().getDatabase());
		long id = dao.insertTrack("Lake course", "Flat", null, "1", 0, 1000L, 61000L, false, false);
		for (int i = 0; i < 2; i++) {
			LocationDataBean point = new LocationDataBean(LocationManager.GPS_PROVIDER);
			// Two points 0.01 degrees of latitude apart, at times 1000 and 61000 ms, matching the
			// start and end passed to insertTrack.
			point.setLatitude(37.5 + i / 100.0);
			point.setLongitude(127.0);
			point.setTime(1000L + i * 60000L);
			point.setTrackId(id);
			dao.insertLocation(point);
		}
		FirstPage home = home();
		// As a track list item or a download opens it.
		final FirstPage page = open(new Intent(home, FirstPage.class).setAction("com.obdalix.biketrack.course.tracking")
				.putExtra("CourseTrackingKmlId", id).putExtra("CourseTrackingName", "Lake course"));
		// The course is loaded off the main thread, so the test polls until a RouteOverlay is on
		// the map.
		waitFor(() -> routeShown(page));
		return page;
	}

	private static boolean routeShown(FirstPage page) {
		for (Overlay overlay : page.mapView.getOverlays())
			if (overlay instanceof RouteOverlay)
				return true;
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void courseModeDrawsTheRouteWithItsPopupAndFollows() throws Exception {
		FirstPage page = coursePage();
		assertEquals("Lake course", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
		// Drawing the map in course mode opens the course's popup with its name.
		page.mapView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertEquals("Lake course", ((TextView) popup.getContentView().findViewById(R.id.popup_window_title)).getText().toString());

		fix(37.5, 127.0);
		// Following starts the tracking service after a fix at the course's first point and saves
		// CourseRunning.
		page.findViewById(R.id.first_button_follow).performClick();
		assertEquals("com.obdalix.explogs.tracking.on", shadowOf(app()).getNextStartedService().getAction());
		assertTrue(prefs().getBoolean("CourseRunning", false));
	}

	@Test
	public void backInCourseModeLeavesIt() throws Exception {
		FirstPage page = coursePage();
		page.onBackPressed();
		assertFalse(page.courseTracking);
		assertFalse(routeShown(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.first_button_start).getVisibility());
		// In course mode, Back only leaves the course: the route and course state go, the start
		// button returns, and the exit dialog 2 never opens.
		assertNull(shadowOf(page).getDialogById(2));
	}

	@Test
	public void trackListsHostSearchesWithRecentSuggestions() throws Exception {
		FirstPage page = home();
		page.findViewById(R.id.title_bar_button_first).performClick();
		ActivityController<LocalWeb> controller = Robolectric.buildActivity(LocalWeb.class,
				shadowOf(app()).getNextStartedActivity()).setup();
		LocalWeb web = controller.get();
		// The tab host starts each tab's activity from its intent.
		ShadowTabHost tabs = shadowOf((TabHost) web.findViewById(android.R.id.tabhost));
		Intent local = shadowOf(tabs.getSpecByTag(web.getString(R.string.tab_local_title))).getContentAsIntent();
		assertEquals(WebTabActivity.class.getName(), shadowOf(tabs.getSpecByTag(web.getString(R.string.tab_web_title)))
				.getContentAsIntent().getComponent().getClassName());
		// Only the local tab's activity is built from its intent; the web tab is checked by its
		// class name alone.
		Robolectric.buildActivity(LocalTabActivity.class, local).setup();

		web.findViewById(R.id.title_bar_button_first).performClick();
		// The search box hands the query back as ACTION_SEARCH.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "river"));
		final Uri suggestions = Uri.parse("content://com.obdalix.antphero.Walk.SuggestionProvider/search_suggest_query");
		// The saved query is found through its prefix, passed as the selection argument; the check
		// polls until the count is ready.
		waitFor(() -> web.getContentResolver().query(suggestions, null, null, new String[] { "riv" }, null).getCount() == 1);

		shadowOf(web).clickMenuItem(1);
		// Menu item 1 clears the search history, and the query then returns no rows.
		assertEquals(web.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
		waitFor(() -> web.getContentResolver().query(suggestions, null, null, new String[] { "riv" }, null).getCount() == 0);
		shadowOf(web).clickMenuItem(0);
		assertEquals(SettingActivity.class.getName(), started());
	}
}
