/*
 * Starts export to external storage. If storage is mounted it replaces dialog 0 with dialog 4;
 * otherwise dialog 0 stays open and a toast asks the user to check storage.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

class StorageExportClickListener implements View.OnClickListener {
	final LocalTabActivity activity;
    
    /* package */ StorageExportClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(View view) {
		activity.trackEvent(activity.getScreenName(), "click", "내보내기 클릭", 0);
		if(Utils.isStorageMounted()) {
			activity.showDialog(4);
			activity.dismissDialog(0);
		} else {
			// The activity's shared toast is reused by setting new text.
			activity.toast.setText(R.string.toast_external_storage_check);
			activity.toast.show();
		}
	}
}
