/*
 * Checks that UpdateCheckTask stores StandInServer's notices and updates in the application's
 * NoticeDao, and that a second run adds nothing. The test expects two notices, with the
 * maintenance notice first. It expects two updates from loadUpdates(1), the first with version
 * code 5 and level 3, and one from loadUpdates(2).
 */
package com.obdalix.checker;

import static org.junit.Assert.assertEquals;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExplogsWalkApplication.class)
public class UpdateCheckTaskTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void noticesAndUpdatesAreFetchedOnceIntoNoticeDb() throws Exception {
		ExplogsWalkApplication app = (ExplogsWalkApplication) RuntimeEnvironment.getApplication();
		NoticeDao dao = app.getNoticeDao();
		// The application runs one check on start; wait for it, then a second check adds nothing.
		for (int i = 0; i < 100 && (dao.queryNotices(0L, 0L, 0, false, false) == null
				|| dao.queryNotices(0L, 0L, 0, false, false).size() < 2); i++)
			Thread.sleep(100);
		// The wait loop above gives up after 100 sleeps of 100 ms, about 10 s, even if fewer than
		// two notices have arrived. This second run must leave every count checked below
		// unchanged.
		new UpdateCheckTask(app).run();

		ArrayList<NoticeModel> notices = dao.queryNotices(0L, 0L, 0, false, false);
		assertEquals(2, notices.size());
		assertEquals("Server maintenance", notices.get(0).getTitle());
		ArrayList<UpdateInfo> updates = dao.loadUpdates(1);
		assertEquals(2, updates.size());
		assertEquals(5, updates.get(0).getVersionCode());
		assertEquals(3, updates.get(0).getUpdateLevel());
		assertEquals(1, dao.loadUpdates(2).size());
	}
}
