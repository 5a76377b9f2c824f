/*
 * Tapping a row of the web track list stores its position in the activity and opens dialog 0.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;
import android.widget.AdapterView;

class WebListItemClickListener implements AdapterView.OnItemClickListener {
	final WebTabActivity activity;
    
    /* package */ WebListItemClickListener(WebTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header offset is applied here; the raw position is stored.
		activity.selectedPosition = position;
		activity.showDialog(0);
	}
}
