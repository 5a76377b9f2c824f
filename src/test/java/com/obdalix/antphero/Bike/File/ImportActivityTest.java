/*
 * Robolectric tests for ImportActivity over the import folder. setUp mounts external storage, runs
 * AsyncTask work inline and opens a TrackDao on the application's own database. Each test fills
 * the import folder, either through TrackExportTask or by writing files directly. It then starts
 * the activity and drives it through choose: tap a row, press a menu button, confirm with OK, then
 * drain the main looper. Afterwards it checks the latest toast, the database rows and the files on
 * disk.
 */
package com.obdalix.antphero.Bike.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The import screen over the import folder; tasks run inline. */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

	private TrackDao dao;

	@Before
	public void setUp() {
		LoadingTest.agreeToLicence();
		// External storage is reported as mounted so code that checks the storage state treats the
		// import and image folders as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With Runnable::run as executor each AsyncTask's background work finishes inside
		// execute(), while its result is still delivered through the main looper, which is why the
		// tests idle the looper afterwards.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The DAO shares the application's database, so tracks inserted here are the ones the
		// screens see, and imported tracks can be read back.
		dao = new TrackDao(((ExplogsWalkApplication) RuntimeEnvironment.getApplication()).getDatabase());
	}

	private static void write(File file, String text) throws Exception {
		// The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
		// constructor throws instead.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Taps the row with the name and presses the menu button, then OK on the confirmation. */
	private static void choose(ImportActivity activity, String name, int button) {
		// Every row whose name matches is clicked, and each click opens the item menu; a name with
		// no row clicks nothing, so the next line then reads whatever dialog was shown last.
		ListView list = (ListView) activity.findViewById(R.id.listview_activity_import);
		for (int i = 0; i < list.getCount(); i++)
			if (((FileItem) list.getAdapter().getItem(i)).getName().equals(name))
				list.performItemClick(null, i, 0);
		// The menu button opens a confirmation, which becomes the latest dialog and is accepted
		// with its positive button.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the task's posted result, its toast and the list refresh run before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen lists the import folder, imports a KML with its log, memo and pictures and a GPX, and deletes a folder and a file. */
	@Test
	public void importsKmlAndGpxAndDeletesAFolder() throws Exception {
		// One track with five points 0.001 degrees apart, saved at 1000 to 5000 ms, gives a known
		// count of 5 to expect after each import.
		long id = dao.insertTrack("Ride", "river", "", "", 0, 1000L, 61000L, false, false);
		for (int i = 0; i < 5; i++) {
			LocationDataBean location = new LocationDataBean("gps");
			location.setLatitude(37.5 + i / 1000.0);
			location.setLongitude(127.0 + i / 1000.0);
			location.setSaveDate(1000L + i * 1000L);
			location.setTrackId(id);
			dao.insertLocation(location);
		}
		EventDataBean memo = new EventDataBean();
		memo.setLatitude(37.501);
		memo.setLongitude(127.001);
		memo.setMemo("bridge");
		dao.insertEventMemos(new ArrayList(Arrays.asList(memo)), id);
		// The folders a user copies in: the app's own KML export with a picture, and a GPX export.
		TrackExportTask export = new TrackExportTask(RuntimeEnvironment.getApplication(), "", null, null);
		export.execute(new String[] { "0", String.valueOf(id), "Ride", StorageDirs.importDir + "/Ride", "true" });
		new TrackExportTask(RuntimeEnvironment.getApplication(), "", null, null)
				.execute(new String[] { "1", String.valueOf(id), "Walk", StorageDirs.importDir + "/Walk" });
		// The picture goes in Ride/Image so the Ride import can copy it into imageDir, which is
		// checked after the import; notes.txt is a plain file kept for the delete step.
		write(new File(StorageDirs.importDir + "/Ride/Image/bridge.jpg"), "jpeg");
		write(new File(StorageDirs.importDir + "/notes.txt"), "notes");
		shadowOf(Looper.getMainLooper()).idle();

		ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.listview_activity_import);
		// There is one row per entry in the import folder, here Ride, Walk and notes.txt.
		assertEquals(new File(StorageDirs.importDir).list().length, list.getCount());

		choose(activity, "Ride", R.id.button_import_list_import);
		assertEquals(activity.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
		// Sorting by track_id descending puts the newest track first, so index 0 is the imported
		// copy rather than the track inserted above.
		ArrayList tracks = dao.queryTracks(null, "track_id desc");
		long ride = ((TrackRecord) tracks.get(0)).getTrackId();
		assertEquals("Ride", ((TrackRecord) tracks.get(0)).getTitle());
		assertEquals(5, dao.queryLocations(ride).size());
		assertEquals(1, dao.queryEventMemos("track_id=" + ride, null).size());
		assertTrue(new File(StorageDirs.imageDir, "bridge.jpg").exists());

		choose(activity, "Walk", R.id.button_import_list_import);
		assertEquals(activity.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
		TrackRecord walk = (TrackRecord) dao.queryTracks(null, "track_id desc").get(0);
		assertEquals("Walk", walk.getTitle());
		assertEquals(5, dao.queryLocations(walk.getTrackId()).size());

		// Deleting the Walk folder must remove it from disk and refresh the list to the remaining
		// entries.
		choose(activity, "Walk", R.id.button_import_list_delete);
		assertFalse(new File(StorageDirs.importDir, "Walk").exists());
		assertEquals(new File(StorageDirs.importDir).list().length, list.getAdapter().getCount());
		choose(activity, "notes.txt", R.id.button_import_list_delete);
		assertEquals(activity.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(StorageDirs.importDir, "notes.txt").exists());
	}

	/** A file the parser cannot read is reported as failed and adds no track. */
	@Test
	public void importOfABrokenFileSaysItFailed() throws Exception {
		// The coordinates and the start time are words rather than numbers, so neither file can be
		// parsed. Each file sits in its own folder so it shows as its own row.
		write(new File(StorageDirs.importDir + "/Broken/route.gpx"), "<gpx><trk><trkseg><trkpt lat=\"north\" lon=\"east\"/></trkseg></trk></gpx>");
		write(new File(StorageDirs.importDir + "/Torn/route.kml"), "<kml><rr_track><rr_track_start_time value=\"noon\"/></rr_track></kml>");
		ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (String name : new String[] { "Broken", "Torn" }) {
			choose(activity, name, R.id.button_import_list_import);
			// The row name is the assertion message, so a failure names the file that slipped
			// through.
			assertEquals(name, activity.getString(R.string.toast_fails), ShadowToast.getTextOfLatestToast());
		}
		// A null result means no track was stored; a fresh Robolectric application starts each
		// test with an empty database.
		assertEquals(null, dao.queryTracks(null, null));
	}
}
