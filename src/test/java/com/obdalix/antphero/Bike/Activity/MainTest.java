/*
 * Tests the Main recording screen while ExplogsWalkService runs. setUp accepts the licence,
 * inserts a track and stores it as LastUsedTrackId, resets the service's static flags, starts the
 * service with the tracking-on action and opens Main for that track. Tests feed GPS fixes through
 * the shadow LocationManager, let the main looper and other threads run with tick, then read
 * Main's views and dialogs, the database through TrackDao, and the service's static flags.
 * tearDown pauses Main before destroying the service.
 */
package com.obdalix.antphero.Bike.Activity;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.obdalix.antphero.Bike.Complete.CompleteActivity;
import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.util.GeoPointUtils;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.Service.ExplogsWalkService;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.TrackDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The live recording screen as FirstPage opens it once the recorder runs, fed GPS fixes. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private ExplogsWalkApplication app;
	private TrackDao dao;
	/**
	 * Id of the row inserted in setUp; Main gets it as the trackId extra and the assertions query
	 * it.
	 */
	private long trackId;
	/**
	 * Kept so tearDown can destroy the service it started.
	 */
	private ServiceController<ExplogsWalkService> service;
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void setUp() {
		LoadingTest.agreeToLicence();
		// Set before the service and screen are created, so both see mounted storage from the
		// start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (ExplogsWalkApplication) RuntimeEnvironment.getApplication();
		dao = new TrackDao(app.getDatabase());
		// The stop test expects this row's stop time to be above zero once recording ends.
		trackId = dao.insertTrack("t", null, null, null, 0, System.currentTimeMillis(), 0L, false, false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("LastUsedTrackId", trackId).commit();
		// These flags are static, so each test resets them to keep a previous test's pause or
		// course state out.
		ExplogsWalkService.routeServiceOn = false;
		ExplogsWalkService.courseRunning = false;
		ExplogsWalkService.paused = false;
		// create() and then startCommand with flags 0 and start id 1 deliver the tracking-on
		// intent, as a started service receives it.
		service = Robolectric.buildService(ExplogsWalkService.class, new Intent("com.obdalix.explogs.tracking.on")).create().startCommand(0, 1);
		// Main is opened with the tracking.normal action and the id of the track created above.
		controller = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)
				.setAction("com.obdalix.explogs.tracking.normal").putExtra("trackId", trackId)).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		// Main is paused while the service still exists; the service is destroyed afterwards.
		controller.pause();
		service.destroy();
	}

	/**
	 * Builds a GPS fix with 10 m accuracy, 5 m/s speed and 120 m altitude, timestamped with both
	 * wall-clock time and elapsed-realtime nanos, and delivers it to registered listeners through
	 * simulateLocation.
	 */
	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(10);
		location.setSpeed(5);
		location.setAltitude(120);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
	}

	/**
	 * idleFor advances the main looper's clock and runs the delayed tasks that fall due; the real
	 * 2.1 s sleep gives work on other threads time to finish.
	 */
	private static void tick(int seconds) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Thread.sleep(2100);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Two fixes 111 m apart, then the dashboard page. */
	private void rideNorth() throws InterruptedException {
		// The two fixes differ by 0.001 degrees of latitude, about 111 m, with the same longitude,
		// so the heading is north.
		fix(37.5, 127.0);
		tick(1);
		fix(37.501, 127.0);
		tick(2);
		// Clicking the dashboard graph switches the pager to the dashboard page, which the
		// indicator check shows as index 1.
		main.findViewById(R.id.dashboard_graph_graph).performClick();
		tick(1);
	}

	@Test
	public void liveScreenShowsDashboardPathAndPages() throws Exception {
		rideNorth();
		// The fixes report 5 m/s, and 5 × 3.6 = 18.0 km/h.
		assertEquals("18.0", text(R.id.dashboard_speed));
		assertEquals("0", text(R.id.new_dashbord_bike_front_center_distance));
		// 111 m is 0.111 km; the whole part "0" and the fraction ".11" go to separate views.
		assertEquals(".11", text(R.id.new_dashboard_bike_front_center_distance_under_points));
		// Riding due north; the calories show once, in their labelled row.
		assertEquals("N", text(R.id.dashboard_direction));
		assertEquals(View.GONE, main.findViewById(R.id.new_dashbord_bike_front_bottom_kcal).getVisibility());
		// The sunrise time is only checked against the HH:mm shape, since its value depends on the
		// date and place.
		assertTrue(text(R.id.dashboard_sunrise_time).matches("\\d\\d:\\d\\d"));
		// The indicator's child at index 1 is drawn from ic_dot_on, which marks page 1 as the
		// current page.
		assertEquals(R.drawable.ic_dot_on, shadowOf(((android.widget.ImageView) ((android.view.ViewGroup)
				main.findViewById(R.id.page_indicator)).getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Thirty-one GPS satellites, each at 27 dB-Hz and each used in the fix, are what the
		// screen must rate as a good signal.
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		for (int i = 1; i <= 31; i++)
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 27f, 0f, 0f, false, false, true, false, 0f, false, 0f);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateGnssStatus(satellites.build());
		tick(1);
		assertEquals(main.getString(R.string.gps_status_good), text(R.id.dashboard_gps_status));
		// The graph in the sliding drawer opens page 2, and from there two back presses bring the
		// pager to page 0 instead of leaving the screen.
		main.findViewById(R.id.slidingsdrawer_content_graph).performClick();
		assertEquals(2, main.pager.getCurrentItem());
		main.onBackPressed();
		main.onBackPressed();
		assertEquals(0, main.pager.getCurrentItem());
	}

	/** With a decimal comma the distance splits at the comma, not at the grouping dot. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void distanceSplitsAtTheLocalesDecimalSeparator() throws Exception {
		rideNorth();
		assertEquals("0", text(R.id.new_dashbord_bike_front_center_distance));
		// Under de-DE the decimal separator is a comma, so 0.111 km splits into "0" and ",11".
		assertEquals(",11", text(R.id.new_dashboard_bike_front_center_distance_under_points));
	}

	/**
	 * The looper is idled first so any pending dialog is showing. The id is clicked in a showing
	 * dialog if that dialog has it, and on Main otherwise. The second idle runs the handlers the
	 * click posted.
	 */
	private void click(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View button = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		(button != null ? button : main.findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pauseDialogPausesAndResumeContinues() throws Exception {
		// Pausing asks for confirmation; the OK in that dialog is what sets the paused flag.
		click(R.id.main_button_pause);
		click(R.id.dialog_default_button_ok);
		assertTrue(ExplogsWalkService.paused);
		assertEquals("RESUME", ((Button) main.findViewById(R.id.main_button_pause)).getText().toString());
		// Resuming takes no confirmation: one click clears the flag and puts the label back to
		// PAUSE.
		click(R.id.main_button_pause);
		assertFalse(ExplogsWalkService.paused);
		assertEquals("PAUSE", ((Button) main.findViewById(R.id.main_button_pause)).getText().toString());
	}

	@Test
	public void stopDialogClosesTheTrackAndOpensComplete() throws Exception {
		// One fix is recorded first, so the track has a location before it is stopped.
		fix(37.5, 127.0);
		tick(2);
		click(R.id.main_button_stop);
		click(R.id.dialog_default_button_ok);
		// The real sleep lets the stop work on other threads finish; idling then delivers what it
		// posted to the main thread.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dao.queryTrack(trackId).getStopTime() > 0);
		assertEquals(CompleteActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Stopping the recording also stops the tracking service.
		assertEquals(ExplogsWalkService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** The device's media scanner, which the framework asks about the camera's file:// output. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * onCreate reports success, so the provider stays registered under MediaStore.AUTHORITY.
		 */
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		/**
		 * Queries and inserts return null, while updates and deletes report zero rows.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void eventIsSavedAsMarkerAndShownOnTap() throws Exception {
		// Registered before the camera flow, so media store calls on the captured file reach this
		// provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		fix(37.5, 127.0);
		tick(2);
		// The third title-bar button opens the event dialog, whose memo field is filled next.
		click(R.id.title_bar_button_third);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_event_memo)).setText("bridge");
		click(R.id.dialog_event_addattach);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers RESULT_OK with no data intent.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		click(R.id.dialog_event_button_ok);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// countEventFlags counts this track's saved events; the single OK above has to store
		// exactly one.
		assertEquals(1, dao.countEventFlags(trackId));

		click(R.id.toggleMapScroll);
		MapView map = main.mapView;
		// The event's coordinates are turned into screen pixels; touching two pixels above that
		// point lands on its marker.
		Point at = map.getProjection().toPixels(GeoPointUtils.toGeoPoint(37.5, 127.0), null);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("bridge", ((EditText) dialog.findViewById(R.id.dialog_event_memo)).getText().toString());
		dialog.findViewById(R.id.dialog_event_attach_image).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertTrue(view.getData().getPath().contains("/explogs_img_"));
	}

	/** The system recreates the screen while the camera is open; the photo still comes to the event dialog. */
	@Test
	public void photoSurvivesRecreationWhileTheCameraIsOpen() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		fix(37.5, 127.0);
		tick(2);
		click(R.id.title_bar_button_third);
		click(R.id.dialog_event_addattach);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		// recreate() keeps the same controller but returns a new activity, so main is reassigned
		// and the result goes to the new instance.
		main = controller.recreate().get();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog is shown again, with its attachment area visible.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_event_attach_image_layout).getVisibility());
	}

	@Test
	public void menuMovesMapTogglesSatelliteAndListsWaypoints() throws Exception {
		fix(37.5, 127.0);
		tick(2);
		// The map is moved away first, so the recentering by menu item 0 can be seen.
		main.mapView.getController().animateTo(new GeoPoint(0, 0));
		shadowOf(main).clickMenuItem(0);
		// getLatitudeE6 is in microdegrees: the fix's 37.5 becomes 37500000.
		assertEquals(37500000, main.mapView.getMapCenter().getLatitudeE6());
		shadowOf(main).clickMenuItem(1);
		// Item 1 switches the map mode and records the change in MapModeChanged.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MapModeChanged", false));
		LocationDataBean waypoint = dao.findLastLocation(trackId);
		EventDataBean event = new EventDataBean();
		event.setLatitude(waypoint.getLatitude());
		event.setLongitude(waypoint.getLongitude());
		// A raw ArrayList is what insertEventPictures takes.
		ArrayList events = new ArrayList();
		events.add(event);
		dao.insertEventPictures(events, trackId);
		main.mapView.getController().animateTo(new GeoPoint(0, 0));
		shadowOf(main).clickMenuItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView_DialogMenuWaypoint_List);
		// populateItems lays out the adapter's rows so that getCount and the item click have
		// children to work on.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(37500000, main.mapView.getMapCenter().getLatitudeE6());

		// Set before a pause and resume, so the resumed screen finds a course running and shows
		// items 4 and 5.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("CourseRunning", true).commit();
		controller.pause().resume();
		// The service start queue is cleared, so each getNextStartedService below returns what the
		// preceding menu click started.
		shadowOf(app).clearStartedServices();
		shadowOf(main).clickMenuItem(5);
		assertEquals("com.obdalix.explogs.course.off", shadowOf(app).getNextStartedService().getAction());
		assertFalse(app.isCourseVisible());
		shadowOf(main).clickMenuItem(4);
		assertEquals("com.obdalix.explogs.course.on", shadowOf(app).getNextStartedService().getAction());
		assertTrue(app.isCourseVisible());
	}
}
