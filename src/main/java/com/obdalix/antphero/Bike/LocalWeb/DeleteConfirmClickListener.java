/*
 * Confirms deletion of the selected track: when the selected id is positive, it logs the click and
 * starts a DeleteTrackTask bound to the activity's list and adapter.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.DialogInterface;

import com.obdalix.antphero.Bike.delete.DeleteTrackTask;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
	final LocalTabActivity activity;
    
    /* package */ DeleteConfirmClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
		long itemId = activity.getSelectedId();
		if(itemId > 0) {
			activity.trackEvent(activity.getScreenName(), "click", "삭제 클릭", 0);
			// Arguments go as strings: a constant 1, the track id, then the selected list index.
			new DeleteTrackTask(activity, activity.listView, activity.kmlAdapter).execute(new String[] { String.valueOf(1), String.valueOf(itemId), String.valueOf(activity.selectedIndex) }); 
		}
	}
}
