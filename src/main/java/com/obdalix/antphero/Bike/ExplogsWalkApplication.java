package com.obdalix.antphero.Bike;

import android.app.Application;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obdalix.checker.NoticeDao;
import com.obdalix.checker.UpdateCheckTask;
import com.obdalix.explogs.database.DbHelper;

import java.util.Timer;

/**
 * Holds what every screen and the service share: the track database, the notice database, the
 * analytics tracker, whether the course is shown and the recording state. On start it runs one
 * update and notice check in the background.
 */
public class ExplogsWalkApplication extends Application {
	private DbHelper database;
	private NoticeDao noticeDao;
	private GoogleAnalyticsTracker tracker;
	private boolean courseVisible = true;
	private int recordState;

	@Override
	public void onCreate() {
		super.onCreate();
		tracker = new GoogleAnalyticsTracker(this);
		new Timer(true).schedule(new UpdateCheckTask(this), 0);
	}

	public synchronized DbHelper getDatabase() {
		if (database == null)
			database = new DbHelper(this);
		return database;
	}

	/**
	 * The DAO is opened on first use and stays open; the update check calls it from its timer thread.
	 */
	public synchronized NoticeDao getNoticeDao() {
		if (noticeDao == null)
			noticeDao = new NoticeDao(this);
		return noticeDao.open();
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	public boolean isCourseVisible() {
		return courseVisible;
	}

	public void setCourseVisible(boolean visible) {
		courseVisible = visible;
	}

	public void setRecordState(int state) {
		recordState = state;
	}
}
