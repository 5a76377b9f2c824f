/*
 * Starts a FileDownloadTask for the selected search result when the download dialog is confirmed,
 * choosing its arguments by the static search mode that the mode-dialog listeners set. Mode 0
 * passes task code 0 with the item's course type and level, and mode 1 passes code 1 alone.
 * Without mounted storage a toast is shown instead, and any other mode does nothing.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.DialogInterface;

import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

/**
 * download dialog - ok
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

	private final WebTabActivity activity;
	
	DownloadConfirmListener(WebTabActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		ActivityItem item = (ActivityItem) activity.results.get(activity.selectedPosition);

		switch (WebTabActivity.searchMode) {
		case 0:
			if (Utils.isStorageMounted()) {
				new FileDownloadTask(activity, item).execute(new String[]{String.valueOf(0), 
								item.getCourseType(), item.getLevelIndex()});
			} else {
				activity.toast.setText(R.string.toast_external_storage_check);
				activity.toast.show();
			}
			break;

		case 1:
			if (Utils.isStorageMounted()) {
				new FileDownloadTask(activity, item).execute(new String[]{String.valueOf(1)});
			} else {
				activity.toast.setText(R.string.toast_external_storage_check);
				activity.toast.show();
			}
			break;
		}
	}
}
