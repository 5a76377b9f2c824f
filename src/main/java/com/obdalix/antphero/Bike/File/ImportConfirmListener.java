/*
 * Positive-button handler of the import confirmation dialog. It reads the chosen row's name from
 * the shared adapter and starts an ImportTask for it.
 */
package com.obdalix.antphero.Bike.File;

import android.content.DialogInterface;

import com.obdalix.antphero.Walk.R;

class ImportConfirmListener implements DialogInterface.OnClickListener {

	final ImportActivity activity;
	
	ImportConfirmListener(ImportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		String fileName = ((FileItem)activity.fileAdapter.getItem(activity.selectedPosition)).getName();
		ImportTask importTask = new ImportTask(activity, activity.getString(R.string.progress_dialog_import));
		// The arguments are type code "1" and the file name; no row index or adapter is passed,
		// unlike the delete path.
		importTask.execute(new String[] { String.valueOf(1), fileName });
	}
	
}
