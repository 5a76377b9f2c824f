/*
 * Exports the selected track as KML. An existing file named after the sanitized track name under
 * the upload directory routes to dialog 1; otherwise a TrackExportTask is started. Dialog 6 is
 * dismissed either way.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

import com.obdalix.antphero.Bike.File.TrackExportTask;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

import java.io.File;

class ExportKmlClickListener implements View.OnClickListener {
		final LocalTabActivity activity;

		ExportKmlClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "kml로 내보내기 클릭", 0);
			final String name = activity.getSelectedName();
			String exportFilePath = activity.getUploadDir(name);
			File exportFile = new File(exportFilePath, Utils.sanitizeFileName(name) + ".kml");
			if(exportFile.exists())
			{
				activity.exportAsKml = true; 
				activity.showDialog(1); 
			}
			else
			{
				final TrackExportTask exportTrackTask = new TrackExportTask(activity, activity.getString(R.string.progress_dialog_export), activity.kmlAdapter, activity.getSelectedItem());
				// The first argument is 0 here and 1 in the GPX listener. This call also adds a
				// fifth argument, true, which the GPX call omits.
				exportTrackTask.execute(new String[] { String.valueOf(0), String.valueOf(activity.getSelectedId()), name, activity.getUploadDir(name), String.valueOf(true) });
			}
			
			activity.dismissDialog(6);
		}
	}
