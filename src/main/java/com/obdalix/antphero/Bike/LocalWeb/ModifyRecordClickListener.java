/*
 * Confirms editing of the selected track. For a positive id it logs the click and opens
 * CompleteActivity in record-modify mode, passing the id under ExtraKeyUsedTrackId.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.DialogInterface;
import android.content.Intent;

import com.obdalix.antphero.Bike.Complete.CompleteActivity;

class ModifyRecordClickListener implements DialogInterface.OnClickListener {
	final LocalTabActivity activity;
    
    /* package */ ModifyRecordClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
		long itemId = activity.getSelectedId();
		// Ids of zero or below start nothing.
		if(itemId > 0) {
			activity.trackEvent(activity.getScreenName(), "click", "저장된 경로 수정하기 클릭", 0);
			Intent intent = new Intent(activity, CompleteActivity.class);
			intent.setAction("com.obdalix.biketrack.record.modify");
			intent.putExtra("ExtraKeyUsedTrackId", itemId);
			
			// Unlike a list tap, this does not finish the activity, so going back returns to the
			// list.
			activity.startActivity(intent);
		}
	}
}
