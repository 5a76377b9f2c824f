/*
 * Tests the settings list and the screens it opens. open builds SettingActivity, clicks a list
 * row, asserts that the started activity is SCREENS[row] and builds it. tap clicks a preference
 * row and idles the looper, and AccountPreActivityTest reuses it. StandInServer is started once
 * per class, and waitForNotices polls the notice database before the tests that depend on the
 * notices fetched at application start.
 */
package com.obdalix.antphero.Bike.Setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.checker.NoticeDao;
import com.obdalix.checker.NoticeModel;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A7: the settings list (FirstPage's menu) opens each settings screen; what each screen does from there. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	/**
	 * Order matters: index i is the activity that row i of the list must start, and tests open
	 * screens by these indexes, for example 2 for units, 3 for activity and 6 for about.
	 */
	private static final Class<?>[] SCREENS = { NoticeListActivity.class, MapLocationPreActivity.class,
			UnitPreActivity.class, ActivePreActivity.class, AccountPreActivity.class, ViewPreActivity.class,
			AboutPreActivity.class };

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the settings list and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(int row) {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.ListView_ListItemAdView)).performItemClick(null, row, row);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(SCREENS[row].getName(), next.getComponent().getClassName());
		// The unchecked cast lets callers assign the screen to the type they expect; a mismatch
		// surfaces as a ClassCastException at the caller.
		return Robolectric.buildActivity((Class<T>) SCREENS[row], next).setup().get();
	}

	/** Taps a row of a preference screen. */
	static void tap(PreferenceActivity screen, int row) {
		screen.getListView().performItemClick(null, row, row);
		// Idling runs any dialog or preference change the click posted before the caller inspects
		// it.
		idle();
	}

	/** The application's notice check fetches the stand-in's notices when it starts. */
	private static void waitForNotices() throws InterruptedException {
		NoticeDao dao = ((ExplogsWalkApplication) app()).getNoticeDao();
		for (int i = 0; i < 200; i++) {
			ArrayList notices = dao.queryNotices(0L, 0L, 0, false, false);
			// The poll waits for exactly two notices. After 200 tries of 50 ms, about ten seconds,
			// it gives up silently and the test runs against whatever is stored.
			if (notices != null && notices.size() == 2)
				return;
			Thread.sleep(50);
		}
	}

	@Test
	public void everyRowOpensItsScreenAndTheScreensStoreTheDefaultsTheirReadersUse() throws Exception {
		waitForNotices();
		// Opening every screen is what stores the defaults checked below; each screen's simple
		// name labels its failure.
		for (int row = 0; row < SCREENS.length; row++)
			assertFalse(SCREENS[row].getSimpleName(), open(row).isFinishing());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		int[][] keysAndDefaults = { { R.string.AttributeKeyCourseLineColor, R.string.DefaultValueCourseLineColor },
				{ R.string.AttributeKeyPathLineColor, R.string.DefaultValuePathLineColor },
				{ R.string.AttributeKeyPathNotify, R.string.DefaultValuePathNotify },
				{ R.string.AttributeKeyWeightUnit, R.string.DefaultValueWeightUnit },
				{ R.string.AttributeKeyTemperatureUnit, R.string.DefaultValueTemperatureUnit },
				{ R.string.AttributeKeyWeight, R.string.DefaultValueWeight },
				{ R.string.AttributeKeyMovingTime, R.string.DefaultValueMovingTime },
				{ R.string.AttributeKeyExportUnit, R.string.DefaultValueExportUnit } };
		// In each pair, the first string is the preference name and the stored value must equal
		// the second; the name also labels a failing assertion.
		for (int[] pair : keysAndDefaults)
			assertEquals(app().getString(pair[0]), app().getString(pair[1]), prefs.getString(app().getString(pair[0]), null));
		assertEquals("0", prefs.getString(app().getString(R.string.AttributeKeyUnit), null));
		assertEquals("0", prefs.getString(app().getString(R.string.AttributeKeyActivity), null));
		assertEquals("1000", prefs.getString(app().getString(R.string.AttributeKeyIntervalMinTime), null));
		assertEquals("5", prefs.getString(app().getString(R.string.AttributeKeyIntervalMinDistance), null));
		for (int key : new int[] { R.string.AttributeKeyDisplay, R.string.AttributeKeySoundNotifySet, R.string.AttributeKeyVibrationNotifySet })
			assertTrue(prefs.getBoolean(app().getString(key), false));
	}

	@Test
	public void noticeListOpensTheTappedNotice() throws Exception {
		waitForNotices();
		NoticeListActivity list = open(0);
		ListView rows = (ListView) list.findViewById(R.id.ListView_ListItemAdView);
		// The adapter's first item is read before the click so that the opened notice can be
		// compared with it.
		NoticeModel first = (NoticeModel) rows.getAdapter().getItem(0);
		rows.performItemClick(null, 0, 0);

		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Only the start of the title is compared, which leaves room for anything the notice
		// screen appends.
		assertTrue(((TextView) notice.findViewById(R.id.title)).getText().toString().startsWith(first.getTitle()));
		assertEquals(first.getContent(), ((TextView) notice.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void milesRelabelTheUnitAndTheMovingSpeeds() {
		UnitPreActivity unit = open(2);
		// Row 0 opens the unit list dialog. Clicking item 1 stores "1" and makes that entry the
		// summary.
		tap(unit, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		ListPreference unitPref = (ListPreference) unit.findPreference(unit.getString(R.string.AttributeKeyUnit));
		assertEquals("1", unitPref.getValue());
		assertEquals(unit.getResources().getStringArray(R.array.UnitSetEntries)[1], unitPref.getSummary());

		ActivePreActivity activity = open(3);
		ListPreference moving = (ListPreference) activity.findPreference(activity.getString(R.string.AttributeKeyMovingTime));
		// With the unit at "1", the moving-time choices must be the MovingTimeMph entries.
		assertArrayEquals(activity.getResources().getStringArray(R.array.MovingTimeMphEntries), moving.getEntries());
	}

	@Test
	public void aboutShowsTheVersionMailsFeedbackAndOpensTheManual() {
		AboutPreActivity about = open(6);
		// Row 0 shows the version as its summary; row 1 starts a mailto intent and row 2 starts
		// the manual.
		assertEquals("1.0_1", about.findPreference(about.getString(R.string.AttributeKeyAbout)).getSummary());
		tap(about, 1);
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals("mailto", mail.getData().getScheme());
		tap(about, 2);

		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
		// A fling from x 400 to 100 with velocity -1000 is a leftward swipe, which must be
		// consumed and show child 1.
		assertTrue(manual.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0), -1000, 0));
		assertEquals(1, manual.viewFlipper.getDisplayedChild());
		manual.feedbackWrapper.performClick();
		assertEquals("mailto", shadowOf(manual).getNextStartedActivity().getData().getScheme());
	}
}
