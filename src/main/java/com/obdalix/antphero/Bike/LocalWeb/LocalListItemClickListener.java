/*
 * Handles taps in the local track list. A tap on the header row opens import. A tap on a track
 * saves its id as the last course in preferences, starts FirstPage in course-tracking mode with
 * the track's id and name, and finishes this activity.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Walk.R;

class LocalListItemClickListener implements AdapterView.OnItemClickListener {
	final LocalTabActivity activity;
    
    /* package */ LocalListItemClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(view.equals(activity.headerView)) {
			activity.openImport();
		} else {
			// Position 0 is the header, so rows are offset by one: position 3 selects index 2.
			activity.selectedIndex = position - 1;
			String selected = activity.getSelectedName();
			// A row whose name matches the list_empty string, ignoring case, does nothing.
			if(activity.getString(R.string.list_empty).equalsIgnoreCase(selected)) {
				return;
			}
			
			long itemId = activity.getSelectedId();
			if(itemId > 0) {
				// save last track id.
				activity.preferences.edit().putLong("CourseTrackId", itemId).commit();
				// start track tracking.
                Intent intent = new Intent();
                intent.setClass(activity, FirstPage.class);
                // CLEAR_TOP returns to an existing FirstPage rather than stacking a new one above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.obdalix.biketrack.course.tracking");
                intent.putExtra("CourseTrackingKmlId", itemId);
                intent.putExtra("CourseTrackingName", activity.getSelectedName());
                activity.startActivity(intent);
                activity.finish();
			}
		}
	}
}
