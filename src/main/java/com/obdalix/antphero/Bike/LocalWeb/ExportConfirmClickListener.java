package com.obdalix.antphero.Bike.LocalWeb;

import android.content.DialogInterface;

import com.obdalix.antphero.Bike.File.TrackExportTask;
import com.obdalix.antphero.Walk.R;

class ExportConfirmClickListener implements DialogInterface.OnClickListener {
	final LocalTabActivity activity;
    
    /* package */ ExportConfirmClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
		String title = activity.getSelectedName();
		String previousDirectory = activity.getUploadDir(title);
		activity.trackEvent(activity.getScreenName(), "click", "덮어 쓰기 클릭", 0);
		// Argument order is mode, track id, title, directory. The KML path sends mode 0
		// plus a fifth "true"; the other sends mode 1 and no fifth value.
		if(activity.exportAsKml) {
			new TrackExportTask(activity, activity.getString(R.string.progress_dialog_export), activity.kmlAdapter, activity.getSelectedItem()).execute(new String[] { String.valueOf(0), String.valueOf(activity.getSelectedId()), title, previousDirectory, String.valueOf(true) });
		} else {
			new TrackExportTask(activity, activity.getString(R.string.progress_dialog_export), activity.kmlAdapter, activity.getSelectedItem()).execute(new String[] { String.valueOf(1), String.valueOf(activity.getSelectedId()), title, activity.getUploadDir(title) });
		}
	}
}
