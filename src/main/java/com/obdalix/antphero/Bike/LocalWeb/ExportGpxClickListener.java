/*
 * Exports the selected track as GPX from dialog 6. If a file named after the sanitized track name
 * already exists, it defers to dialog 1; otherwise it starts a TrackExportTask in the background.
 * Dialog 6 is dismissed in both cases.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

import com.obdalix.antphero.Bike.File.TrackExportTask;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

import java.io.File;

class ExportGpxClickListener implements View.OnClickListener {
		final LocalTabActivity activity;

		ExportGpxClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "gpx로 내보내기 클릭", 0);
			final String name = activity.getSelectedName();
			String exportFilePath = activity.getExportDir(name);
			File exportFile = new File(exportFilePath, Utils.sanitizeFileName(name) + ".gpx");
			if(exportFile.exists()) {
				// The KML listener opens the same dialog 1 with this flag set to true, so the flag
				// records which format was asked for.
				activity.exportAsKml = false; 
				activity.showDialog(1); 
			} else {
				final TrackExportTask exportTrackTask = 
					new TrackExportTask(activity, activity.getString(R.string.progress_dialog_export), activity.kmlAdapter, activity.getSelectedItem());
				exportTrackTask.execute(new String[] { String.valueOf(1), String.valueOf(activity.getSelectedId()), name, activity.getUploadDir(name) });
			}
			activity.dismissDialog(6);
		}
	}
