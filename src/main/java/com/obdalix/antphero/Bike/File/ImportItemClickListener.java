/*
 * Handles a tap on a file list row: it records the row in the activity and opens the import or
 * delete menu, except on the empty-list placeholder.
 */
package com.obdalix.antphero.Bike.File;

import android.view.View;
import android.widget.AdapterView;

import com.obdalix.antphero.Walk.R;

class ImportItemClickListener implements AdapterView.OnItemClickListener {

	final ImportActivity activity;
	
	ImportItemClickListener(ImportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		activity.selectedPosition = position;
		// The placeholder row for an empty list has the common_list_empty text as its name, so
		// tapping it opens no menu. selectedPosition is still overwritten before this check.
		if (((FileItem)activity.fileAdapter.getItem(position)).getName().equals(activity.getString(R.string.common_list_empty)))
			return;
		// import menu select dialog
		activity.showDialog(2);
	}
	
}
