package com.obdalix.antphero.Bike.LocalWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Bike.Activity.LocalWeb;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.File.ImportActivity;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrackTest;
import com.obdalix.antphero.Bike.Login.LoginActivityGpsOn;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import standin.StandInServer;

/**
 * The LocalWeb tabs with the stand-in server. Robolectric's TabHost starts no tab content, so a
 * test starts each tab's activity from the intent LocalWeb gave its tab; tasks run inline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalWebTest.ShadowManagedDialogActivity.class)
public class LocalWebTest {

	/**
	 * Robolectric's showDialog prepares a dialog before creating its content, where the platform
	 * creates it first; this hands the managed dialogs back to the platform's own Activity code.
	 */
	@Implements(Activity.class)
	public static class ShadowManagedDialogActivity extends ShadowActivity {
		@RealObject
		Activity activity;

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(ManagedDialogs.class, activity).showDialog(id, args);
		}

		@Implementation
		protected void showDialog(int id) {
			showDialog(id, null);
		}

		@Implementation
		protected void dismissDialog(int id) {
			reflector(ManagedDialogs.class, activity).dismissDialog(id);
		}

		@ForType(Activity.class)
		interface ManagedDialogs {
			@Direct
			boolean showDialog(int id, Bundle args);

			@Direct
			void dismissDialog(int id);
		}
	}

	private TrackDao dao;
	private ActivityController<LocalWeb> lists;

	@Before
	public void setUp() throws Exception {
		LoadingTest.agreeToLicence();
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dao = new TrackDao(((ExplogsWalkApplication) RuntimeEnvironment.getApplication()).getDatabase());
	}

	private long addTrack(String title) {
		long id = dao.insertTrack(title, "river", "", "2", 0, 1000L, 61000L, false, false);
		for (int i = 0; i < 5; i++) {
			LocationDataBean location = new LocationDataBean("gps");
			location.setLatitude(37.5 + i / 1000.0);
			location.setLongitude(127.0 + i / 1000.0);
			location.setTotalDistance(500.0 * i);
			location.setSaveDate(1000L + i * 1000L);
			location.setTrackId(id);
			dao.insertLocation(location);
		}
		return id;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T tab(ActivityController<LocalWeb> lists, int index, Class<T> type) {
		TabHost tabs = (TabHost) lists.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(index);
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		T activity = Robolectric.buildActivity(type, content).setup().get();
		idle();
		return activity;
	}

	/** The title bar's search button on the shown tab, then the query the search box hands back. */
	private void search(int tab, String query) {
		((TabHost) lists.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		lists.get().findViewById(R.id.title_bar_button_first).performClick();
		lists.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		idle();
	}

	private static Dialog dialog() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the item menu from the row's expand button and presses one of its buttons. */
	private static void menu(LocalTabActivity local, int row, int button) {
		local.listView.getAdapter().getView(row + 1, null, local.listView)
				.findViewById(R.id.button_tracklist_expandable).performClick();
		click(dialog(), button);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** From FirstPage's storage button, the local list shows each track with its distance, finds one by title, and a tap follows it. */
	@Test
	public void localListShowsSearchesAndFollowsTracks() {
		addTrack("Hill climb");
		long id = addTrack("River ride");
		FirstPage page = Robolectric.buildActivity(FirstPage.class).setup().get();
		page.findViewById(R.id.title_bar_button_first).performClick();
		lists = Robolectric.buildActivity(LocalWeb.class, shadowOf(page).getNextStartedActivity()).setup();
		LocalTabActivity local = tab(lists, 0, LocalTabActivity.class);

		assertEquals(3, local.listView.getCount());
		assertEquals("River ride", rowText(local.listView, 1, R.id.trackdetails_item_title));
		assertEquals("2.0 km", rowText(local.listView, 1, R.id.trackdetails_item_distance));
		local.listView.performItemClick(local.headerView, 0, 0);
		assertEquals(ImportActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
		search(0, "Hill");
		assertEquals(2, local.listView.getCount());
		assertEquals("Hill climb", rowText(local.listView, 1, R.id.trackdetails_item_title));

		search(0, "River");
		local.listView.performItemClick(local.listView.getAdapter().getView(1, null, local.listView), 1, 0);
		Intent course = shadowOf(local).getNextStartedActivity();
		assertEquals("com.obdalix.biketrack.course.tracking", course.getAction());
		assertEquals(id, course.getLongExtra("CourseTrackingKmlId", 0));
		assertEquals("River ride", course.getStringExtra("CourseTrackingName"));
		assertTrue(local.isFinishing());
	}

	/**
	 * The item menu exports the track as KML and as GPX into its folder and marks it exported. (Its
	 * Preview, Modify and Delete are run by PreviewTest, CompleteActivityTest and DeleteTrackTaskTest.)
	 */
	@Test
	public void itemMenuExportsAsKmlAndGpx() {
		long id = addTrack("River ride (1)");
		lists = Robolectric.buildActivity(LocalWeb.class).setup();
		LocalTabActivity local = tab(lists, 0, LocalTabActivity.class);
		for (int format : new int[] { R.id.button_format_kml, R.id.button_format_gpx }) {
			menu(local, 0, R.id.Button_DialogListClickMenuExport);
			ok(dialog());
			click(dialog(), format);
			assertEquals(local.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
		}
		// A second export of the same name gets the next free suffix.
		assertEquals(Arrays.asList("Riverride1.kml", "Riverride1_1.gpx"),
				Arrays.asList(sorted(new File(local.getExportDir("River ride (1)")).list())));
		assertTrue(dao.queryTrack(id).isSdExported());
	}

	private static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	/** Exporting a name already exported asks first, and the confirmed export keeps the old file. */
	@Test
	public void exportOfAnExistingNameAsksBeforeOverwriting() {
		addTrack("Lake loop");
		lists = Robolectric.buildActivity(LocalWeb.class).setup();
		LocalTabActivity local = tab(lists, 0, LocalTabActivity.class);
		for (int i = 0; i < 2; i++) {
			menu(local, 0, R.id.Button_DialogListClickMenuExport);
			ok(dialog());
			click(dialog(), R.id.button_format_kml);
		}
		Dialog overwrite = dialog();
		assertEquals(local.getString(R.string.dialog_overwrite_title), shadowOf((AlertDialog) overwrite).getTitle().toString());
		ok(overwrite);
		assertEquals(Arrays.asList("Lakeloop.kml", "Lakeloop_1.kml"),
				Arrays.asList(sorted(new File(local.getExportDir("Lake loop")).list())));
	}

	/** Uploading while logged out asks to log in, and yes opens the login screen. */
	@Test
	public void uploadWithoutLoginAsksToLogIn() {
		addTrack("Lake loop");
		lists = Robolectric.buildActivity(LocalWeb.class).setup();
		LocalTabActivity local = tab(lists, 0, LocalTabActivity.class);
		menu(local, 0, R.id.button_track_upload);
		Dialog ask = dialog();
		assertEquals(local.getString(R.string.dialog_message_need_login), shadowOf((AlertDialog) ask).getMessage().toString());
		ok(ask);
		assertEquals(LoginActivityBikeTrack.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A logged-in user uploads a track to the app server; the web tab lists it among their courses,
	 * the route search finds it, and its download is followed on FirstPage.
	 */
	@Test
	public void uploadedTrackIsListedFoundAndDownloaded() throws Exception {
		LoginActivityBikeTrackTest.signUpAndLogIn("lister");
		long id = addTrack("Canal path");
		lists = Robolectric.buildActivity(LocalWeb.class).setup();
		LocalTabActivity local = tab(lists, 0, LocalTabActivity.class);
		menu(local, 0, R.id.button_track_upload);
		click(dialog(), R.id.button_upload_site_biketrack);
		assertEquals(local.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
		assertTrue(dao.queryTrack(id).isUploaded());

		WebTabActivity web = tab(lists, 1, WebTabActivity.class);
		ListView results = (ListView) web.findViewById(R.id.listview_download_tab);
		assertEquals(1, results.getCount());
		assertEquals("Canal path", ((ActivityItem) results.getAdapter().getItem(0)).getTitle());

		search(1, "Canal");
		click(dialog(), R.id.button_upload_site_biketrack);
		assertEquals(1, results.getCount());
		results.performItemClick(null, 0, 0);
		ok(dialog());
		Intent course = shadowOf(web).getNextStartedActivity();
		assertEquals("com.obdalix.biketrack.course.tracking", course.getAction());
		long downloaded = course.getLongExtra("CourseTrackingKmlId", 0);
		assertTrue(downloaded > id);
		assertEquals("Canal path", course.getStringExtra("CourseTrackingName"));
		assertEquals(5, dao.queryLocations(downloaded).size());
		assertTrue(new File(StorageDirs.importDir, "Canalpath").list()[0].endsWith(".kml"));
	}

	/** The device's geocoder, which places every point in Seoul. */
	@Implements(Geocoder.class)
	public static class ShadowSeoulGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address seoul = new Address(Locale.KOREA);
			seoul.setAdminArea("서울특별시");
			seoul.setLocality("중구");
			return Arrays.asList(seoul);
		}
	}

	/**
	 * After the GPS-On login, tracks go up as KML and GPX with their region; the GPS-On search pages
	 * through the posts and a result downloads from its URL.
	 */
	@Test
	@Config(shadows = ShadowSeoulGeocoder.class)
	public void gpsOnUploadSearchAndDownload() throws Exception {
		LoginActivityBikeTrackTest.signUpAndLogIn("poster");
		LoginActivityGpsOn login = Robolectric.buildActivity(LoginActivityGpsOn.class).setup().get();
		((TextView) login.findViewById(R.id.edittext_login_gpson_id)).setText("rider");
		((TextView) login.findViewById(R.id.edittext_login_gpson_password)).setText("pedal123");
		login.findViewById(R.id.button_login_gpson_check).performClick();
		idle();

		dao.insertTrack("No fix", "", "", "", 0, 1000L, 1000L, false, false);
		long id = addTrack("Palace walk");
		lists = Robolectric.buildActivity(LocalWeb.class).setup();
		LocalTabActivity local = tab(lists, 0, LocalTabActivity.class);
		for (int i = 0; i < 21; i++) {
			menu(local, 0, R.id.button_track_upload);
			click(dialog(), R.id.button_upload_site_gpson);
			click(dialog(), i == 0 ? R.id.button_format_kml : R.id.button_format_gpx);
			assertEquals(local.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(dao.queryTrack(id).isUploaded());
		// A track without points fails to go up as GPX, and its row is not shown as uploaded.
		menu(local, 1, R.id.button_track_upload);
		click(dialog(), R.id.button_upload_site_gpson);
		click(dialog(), R.id.button_format_gpx);
		assertFalse(local.kmlAdapter.getItem(1).isUploaded());
		// Three stars, level index "2", go up as the hardest GPS-On level.
		assertEquals("상", new JSONObject(new WebSearchClient().searchGpsonPosts("Palace", "", "", "1"))
				.getJSONArray("list").getJSONObject(0).getString("courseLevel"));

		WebTabActivity web = tab(lists, 1, WebTabActivity.class);
		ListView results = (ListView) web.findViewById(R.id.listview_download_tab);
		search(1, "Palace");
		click(dialog(), R.id.button_upload_site_gpson);
		assertEquals(20, results.getCount());
		ActivityItem first = (ActivityItem) results.getAdapter().getItem(0);
		assertEquals("서울특별시 중구", first.getStartPoint());
		// Binding the last row asks for the next page, which joins the list on the UI thread.
		results.getAdapter().getView(19, null, results);
		assertEquals(20, results.getAdapter().getCount());
		idle();
		assertEquals(21, results.getAdapter().getCount());

		results.performItemClick(null, 0, 0);
		ok(dialog());
		Intent course = shadowOf(web).getNextStartedActivity();
		long downloaded = course.getLongExtra("CourseTrackingKmlId", 0);
		assertTrue(downloaded > id);
		assertEquals(5, dao.queryLocations(downloaded).size());
		assertTrue(new File(StorageDirs.importDir, "Palacewalk").list()[0].endsWith(".kml"));
	}

	/** An empty web search says a word is needed and starts nothing. */
	@Test
	public void emptySearchSaysSo() {
		lists = Robolectric.buildActivity(LocalWeb.class).setup();
		WebTabActivity web = tab(lists, 1, WebTabActivity.class);
		Dialog loginAsk = dialog();
		search(1, "");
		assertEquals(web.getString(R.string.toast_search_text), ShadowToast.getTextOfLatestToast());
		assertEquals(loginAsk, ShadowDialog.getLatestDialog());
	}
}
