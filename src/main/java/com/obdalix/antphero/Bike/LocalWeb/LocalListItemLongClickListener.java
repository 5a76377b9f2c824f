/*
 * Long-pressing a track row selects it and opens dialog 0. The header at position 0 and the
 * list_empty row are skipped.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;
import android.widget.AdapterView;

import com.obdalix.antphero.Walk.R;

class LocalListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final LocalTabActivity activity;
    
    /* package */ LocalListItemLongClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean returnValue = false;
		activity.trackEvent(activity.getScreenName(), "long click", "로컬 리스트 아이템 롱클릭", 0);
		if(position != 0) {
			// Same header offset as taps: position 1 selects index 0.
			activity.selectedIndex = position - 1;
			String selected = activity.getSelectedName();
			if(!activity.getString(R.string.list_empty).equalsIgnoreCase(selected)) {
				activity.showDialog(0);
				returnValue = true;
			}
		}
		// False on the header or the empty row tells the list the press was not handled.
		return returnValue;
	}
}
