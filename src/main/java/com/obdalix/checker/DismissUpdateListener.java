/*
 * Handles the negative button of the update dialog by asking the application's notice DAO to mark
 * the shown update, identified by its stored row id, as read.
 */
package com.obdalix.checker;

import android.app.Activity;
import android.content.DialogInterface;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;

class DismissUpdateListener implements DialogInterface.OnClickListener {
	final UpdateInfo updateInfo;
	private final Activity activity;

	DismissUpdateListener(UpdateInfo updateInfo, Activity activity) {
        this.updateInfo = updateInfo;
        this.activity = activity;
	}

    //Dismiss update - Don't show this version again
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any exception from the application cast or the DAO call is ignored, so a failed mark
		// leaves the click with no effect.
		try{
			((ExplogsWalkApplication)activity.getApplication()).getNoticeDao().markUpdateRead(updateInfo.getRowId());
        }catch(Exception e){
        }
	}
}
