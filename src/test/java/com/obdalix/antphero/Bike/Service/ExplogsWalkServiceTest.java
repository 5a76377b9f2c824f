package com.obdalix.antphero.Bike.Service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The recorder as FirstPage and Main drive it: started with its actions and fed GPS fixes. */
@RunWith(RobolectricTestRunner.class)
public class ExplogsWalkServiceTest {
	private ExplogsWalkApplication app;
	private TrackDao dao;
	private long trackId;
	private ServiceController<ExplogsWalkService> service;

	@Before
	public void setUp() {
		LoadingTest.agreeToLicence();
		app = (ExplogsWalkApplication) RuntimeEnvironment.getApplication();
		dao = new TrackDao(app.getDatabase());
		trackId = dao.insertTrack("t", null, null, null, 0, System.currentTimeMillis(), 0L, false, false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("LastUsedTrackId", trackId).commit();
		ExplogsWalkService.routeServiceOn = false;
		ExplogsWalkService.courseRunning = false;
	}

	private ServiceController<ExplogsWalkService> start(String action) {
		return service = Robolectric.buildService(ExplogsWalkService.class, new Intent(action)).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		ExplogsWalkService.paused = false;
		service.destroy();
	}

	private void fix(double lat, double lon, float accuracy, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		location.setAltitude(100);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Waits, up to ten seconds of real time, for the save timer (its own thread, once a second) to
	 * store a row after the row afterId at this latitude. The looper clock stands still meanwhile,
	 * so the row holds the time the test set before the fix.
	 */
	private LocationDataBean awaitSave(long afterId, double latitude) throws InterruptedException {
		LocationDataBean last = null;
		for (int i = 0; i < 500; i++) {
			last = dao.findLastLocation(trackId);
			if (last != null && last.getLocationId() > afterId && last.getLatitude() == latitude)
				return last;
			Thread.sleep(20);
		}
		return last;
	}

	/** Lets the clock tick and the save timer (its own thread, once a second) run. */
	private static void tick(int seconds) throws InterruptedException {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Thread.sleep(2100);
	}

	/** Starts recording and returns the thread of the save timer that the first fix starts. */
	private Thread recordAndFindTheSaveTimer() {
		start("com.obdalix.explogs.tracking.on");
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		fix(37.5, 127.0, 10, 5);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Timer-"))
				return thread;
		return null;
	}

	@Test
	public void destroyStopsTheSaveTimer() throws Exception {
		Thread saveTimer = recordAndFindTheSaveTimer();
		service.destroy();
		saveTimer.join(2000);
		assertFalse(saveTimer.isAlive());
	}

	@Test
	public void finishStopsGpsUpdatesAndTheSaveTimer() throws Exception {
		Thread saveTimer = recordAndFindTheSaveTimer();
		service.withIntent(new Intent("finish")).startCommand(0, 2);
		service.destroy();
		saveTimer.join(2000);
		assertFalse(saveTimer.isAlive());
		assertTrue(shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void recordsAcceptedFixesWithStats() throws Exception {
		start("com.obdalix.explogs.tracking.on");
		assertTrue(ExplogsWalkService.routeServiceOn);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		assertEquals("com.obdalix.antphero.Bike.action.record_started",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		fix(37.5, 127.0, 10, 5);
		// Just after the first save the clock moves to 2 s and the second fix comes, both well
		// before the next save.
		LocationDataBean first = awaitSave(0, 37.5);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		fix(37.501, 127.0, 10, 5);
		LocationDataBean last = awaitSave(first.getLocationId(), 37.501);
		assertEquals(37.501, last.getLatitude(), 1e-9);
		assertEquals(111, last.getTotalDistance(), 2);
		assertTrue(last.getTotalCalorie() > 0);
		assertEquals(5, last.getSpeedMax(), 1e-6);
		assertTrue(last.getTotalTime() >= 2);
	}

	@Test
	public void dropsFixLessAccurateThanFiftyMetres() throws Exception {
		start("com.obdalix.explogs.tracking.on");
		fix(37.5, 127.0, 60, 5);
		tick(1);
		assertNull(dao.findLastLocation(trackId));
	}

	@Test
	public void pauseStopsTheClockAndResumeContinuesIt() throws Exception {
		start("com.obdalix.explogs.tracking.on");
		tick(3);
		long beforePause = ExplogsWalkService.elapsedTime;
		assertTrue(beforePause >= 2);
		ExplogsWalkService.paused = true;
		tick(5);
		assertEquals(beforePause, ExplogsWalkService.elapsedTime);
		ExplogsWalkService.paused = false;
		tick(2);
		assertTrue(ExplogsWalkService.elapsedTime > beforePause);
		assertTrue(ExplogsWalkService.elapsedTime <= beforePause + 3);
	}

	@Test
	public void recoveryContinuesClockDistanceAndMovingTimeOfStoredTrack() throws Exception {
		LocationDataBean stored = new LocationDataBean("");
		stored.setLatitude(37.5);
		stored.setLongitude(127.0);
		stored.setTrackId(trackId);
		stored.setTotalTime(100);
		stored.setTotalTimeMoving(60);
		long storedId = dao.insertLocation(stored);
		start("com.obdalix.explogs.recovery");
		// Main, opened on the recovered track, asks for the data.
		service.withIntent(new Intent("com.obdalix.explogs.service.data.update")).startCommand(0, 2);
		// 0.5 m/s is 1.8 km/h, above the default moving threshold of 1 km/h.
		// The first fix, at the stored point, gives the clock's ticks a speed; the clock then moves
		// 2 s just after that fix's save, and the second fix comes before the next save.
		fix(37.5, 127.0, 10, 0.5f);
		LocationDataBean first = awaitSave(storedId, 37.5);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		fix(37.501, 127.0, 10, 0.5f);
		LocationDataBean last = awaitSave(first.getLocationId(), 37.501);
		assertTrue(last.getTotalTime() >= 101 && last.getTotalTime() <= 103);
		assertEquals(last.getTotalTime() - 40, last.getTotalTimeMoving());
		assertEquals(111, last.getTotalDistance(), 2);
	}

	@Test
	public void leavingTheCourseRaisesTheAlert() throws Exception {
		long courseId = dao.insertTrack("c", null, null, null, 0, 1L, 2L, false, false);
		LocationDataBean point = new LocationDataBean("");
		point.setLatitude(37.5);
		point.setLongitude(127.0);
		point.setTrackId(courseId);
		dao.insertLocation(point);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("CourseTrackId", courseId).commit();
		start("com.obdalix.explogs.tracking.on").withIntent(new Intent("com.obdalix.explogs.course.on")).startCommand(0, 2);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		fix(37.5, 127.001, 10, 5);
		tick(1);
		assertNull(shadowOf(notifications).getNotification(4));
		fix(37.6, 127.0, 10, 5);
		tick(1);
		assertNotNull(shadowOf(notifications).getNotification(4));
	}
}
