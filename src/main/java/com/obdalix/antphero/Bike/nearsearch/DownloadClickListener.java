/*
 * Handles the download button of the near-search dialog. It reads the chosen course's title, track
 * id, name, type and level from the overlay and starts a FileDownloadTask with operation code 2.
 * When storage is not mounted, it shows the external storage toast instead.
 */
package com.obdalix.antphero.Bike.nearsearch;

import android.app.Dialog;
import android.view.View;

import com.obdalix.antphero.Bike.LocalWeb.FileDownloadTask;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

/**
 * Starts downloading the selected course.
 */
class DownloadClickListener implements View.OnClickListener {

	final CourseOverlay overlay;

	private final Dialog dialog;

	/**
	 * Position in overlay.items of the course to download.
	 */
	private final int index;

	DownloadClickListener(CourseOverlay overlay, int index, Dialog dialog) {
		this.overlay = overlay;
		this.index = index;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String title = ((CourseOverlayItem) overlay.items.get(index)).getTitle();
		String trackId = ((CourseOverlayItem) overlay.items.get(index)).getTrackId();
		String courseName = ((CourseOverlayItem) overlay.items.get(index)).getCourseName();
		String type = ((CourseOverlayItem) overlay.items.get(index)).getType();
		String level = ((CourseOverlayItem) overlay.items.get(index)).getLevel();

		if (Utils.isStorageMounted()) {
			FileDownloadTask downloadTask = new FileDownloadTask(overlay.context, overlay.handler);
			downloadTask.execute(new String[] { String.valueOf(2), title, trackId, courseName, type, level });
		} else {
			overlay.toast.setText(R.string.toast_external_storage_check);
			overlay.toast.show();
		}
		// The dialog closes in both branches, after the download starts or the toast is shown.
		dialog.dismiss();
	}
}
