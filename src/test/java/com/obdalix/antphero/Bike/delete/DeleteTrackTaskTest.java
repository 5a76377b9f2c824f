/*
 * Tests deleting a recorded track from the local list screen under Robolectric. It records a track
 * of four fixes, opens the list and uses the Delete entry of the first row's menu, then confirms.
 * It then checks that the track, its locations and its pictures are gone from the database. It
 * also checks the progress dialog's last message and that the list shows its empty text.
 * LoadingTest's helper sets the licence agreement before each test.
 */
package com.obdalix.antphero.Bike.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;

import com.obdalix.antphero.Bike.Activity.LoadingTest;
import com.obdalix.antphero.Bike.Complete.CompleteActivityTest;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.LocalWeb.LocalTabActivity;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.TrackDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DeleteTrackTaskTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	/** Delete from the list's item menu removes the track, its locations and events, and its row. */
	@Test
	public void deleteFromTheListRemovesTheTrack() {
		// AsyncTasks run on the calling thread, so the delete task has finished before the asserts
		// below read the database.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		long trackId = CompleteActivityTest.recordTrack(4);
		LocalTabActivity list = Robolectric.buildActivity(LocalTabActivity.class).setup().get();
		// Runs the main-thread work queued during setup, so the list has its rows before row 0 is
		// selected.
		shadowOf(Looper.getMainLooper()).idle();
		list.selectItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_DialogListClickMenuDelete).performClick();
		CompleteActivityTest.ok();

		TrackDao dao = new TrackDao(((ExplogsWalkApplication) list.getApplication()).getDatabase());
		assertNull(dao.queryTrack(trackId));
		assertTrue(dao.queryLocations(trackId).isEmpty());
		// When no picture rows match, queryEventPictures gives null, not an empty list.
		assertNull(dao.queryEventPictures("track_id=" + trackId, null));
		assertEquals(list.getString(R.string.progress_dialog_delete_end),
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		ListView rows = (ListView) list.findViewById(R.id.ListView_KmlListData);
		// The empty-list text is expected at adapter position 1, not 0.
		assertEquals(list.getString(R.string.list_empty), rows.getAdapter().getItem(1));
	}
}
