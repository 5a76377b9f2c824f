/*
 * Opens the Preview screen for the selected local track, using the local preview action and the
 * track id extra, then closes dialog 0.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.Intent;
import android.view.View;

import com.obdalix.antphero.Bike.Activity.Preview;

class PreviewClickListener implements View.OnClickListener {
	final LocalTabActivity activity;
    
    /* package */ PreviewClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(View v) {
		activity.trackEvent(activity.getScreenName(), "click", "코스보기 클릭", 0);
		Intent intent = new Intent(activity, Preview.class);
		intent.setAction("ActionPreviewTypeLocal");
		intent.putExtra("PreviewExtraKeyTrackId", activity.getSelectedId());
		activity.startActivity(intent);
		// dismissDialog throws if dialog 0 was never shown through showDialog.
		activity.dismissDialog(0);
	}
}
