/*
 * Runs as a TimerTask that pulls updates and notices from the server and stores them through the
 * application's notice DAO. It first fetches application updates using this package's installed
 * version code and the DAO's last update server id. It then fetches notices using the DAO's last
 * notice date and notice id, and inserts each returned record. The running flag is true while run
 * executes.
 */
package com.obdalix.checker;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

public class UpdateCheckTask extends TimerTask {
	boolean running = false;
	final ExplogsWalkApplication app;
	
	public UpdateCheckTask(ExplogsWalkApplication app){
		this.app = app;
	}
	
	/**
	 * Inserts each element as given, including any null entries that UpdateInfo.listFromJson can
	 * produce.
	 */
	private void notifyUpdates(ArrayList<UpdateInfo> updateInfos, NoticeDao dao) {
		if(updateInfos == null|| dao == null)
			return;
		
		Iterator<UpdateInfo> iter = updateInfos.iterator();
		
		while(iter.hasNext()){
			dao.insertUpdate(iter.next());
		}
	}
	
	private void notifyNotices(ArrayList<NoticeModel> notices, NoticeDao dao) {
		if(notices == null || notices.size() <= 0)
			return;
		
		for(int i=0; i<notices.size(); i++){
			dao.insertNotice(notices.get(i));
		}
	}

	@Override
	public void run() {
		running = true;
		try {
			UpdateApi api = new UpdateApi();
			NoticeDao dao = app.getNoticeDao();
			PackageManager packageManager = app.getPackageManager();
			
			// Flags 0 requests only the basic package info, which includes versionCode.
			PackageInfo pInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
			ArrayList<UpdateInfo> fetchApplications = api.fetchApplications(
					app.getPackageName(), pInfo.versionCode, dao.getLastUpdateServerId());
			if(fetchApplications != null && fetchApplications.size() > 0){
				notifyUpdates(fetchApplications, dao);
			}
			ArrayList<NoticeModel> fetchNotices = api.fetchNotices(dao.getLastNoticeDate(), app.getPackageName(),
					dao.getLastNoticeServerId());
			if(fetchNotices != null && fetchNotices.size() > 0){
				notifyNotices(fetchNotices, dao);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}
		// Every exception is caught above, so the flag is reset here even when a fetch or an
		// insert fails.
		running = false;
	}

}
