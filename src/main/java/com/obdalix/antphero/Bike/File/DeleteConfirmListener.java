/*
 * Positive-button handler of the delete confirmation dialog. It looks up the row the user picked
 * and starts an ImportTask for that file.
 */
package com.obdalix.antphero.Bike.File;

import android.content.DialogInterface;

import com.obdalix.antphero.Walk.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final ImportActivity activity;
	
	DeleteConfirmListener(ImportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// selectedPosition was stored by ImportItemClickListener before the menu opened, so it
		// points at the tapped row.
		String fileName = ((FileItem)activity.fileAdapter.getItem(activity.selectedPosition)).getName();
		// Unlike the import confirmation, this task also receives the list adapter.
		ImportTask importTask = new ImportTask(activity, activity.getString(R.string.progress_dialog_delete), activity.fileAdapter);
		importTask.execute(new String[] { String.valueOf(2), fileName, String.valueOf(activity.selectedPosition) });
	}
	
}
