/*
 * Screen that lists files for import or deletion. Every onStart runs an ImportTask with type code
 * "0", and showFileList installs an adapter together with the item click listener. A tap stores
 * selectedPosition and opens the menu dialog (id 2), whose buttons open the import (id 0) or
 * delete (id 1) confirmation. onPrepareDialog then binds the OK handlers, which read fileAdapter
 * and selectedPosition to start the matching ImportTask. Both fields are package-visible so the
 * listener classes can share them.
 */
package com.obdalix.antphero.Bike.File;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdalix.antphero.Bike.AdBannerLoader;
import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;

public class ImportActivity extends BikeBaseActivity {

	/**
	 * Row index of the last tapped item. ImportItemClickListener writes it and both confirmation
	 * listeners read it.
	 */
	int selectedPosition;
	/**
	 * Set only in showFileList, which also attaches the item click listener, so no row click can
	 * arrive before this is set.
	 */
	FileListAdapter fileAdapter;
	
	public void showFileList(FileListAdapter adapter) {
		fileAdapter = adapter;
		ListView fileListView = (ListView)findViewById(R.id.listview_activity_import);
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(new ImportItemClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView; the custom title layout is applied only after
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_import);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

    new AdBannerLoader(this, (LinearLayout) findViewById(R.id.linearLayoutForAd));
	}

	@Override
	protected String getScreenName() {
		return "ImportActivity";
	}
	
	/**
	 * Managed dialogs are created once per id and then cached. The OK buttons get null listeners
	 * here and receive their real handlers in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case 0: // dialog_confirm_import
			dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_notify_title)
        .setMessage(R.string.dialog_import_list_message)
        .setPositiveButton(R.string.button_ok, null)
        .setNegativeButton(R.string.button_cancel, null)
        .create();
			break;
		case 1: // dialog_confirm_delete
			dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_notify_title)
        .setMessage(R.string.dialog_delete_message)
        .setPositiveButton(R.string.button_ok, null)
        .setNegativeButton(R.string.button_cancel, null)
        .create();
			break;
		case 2: // dialog_import_menu_select
			dialog = new Dialog(this, R.style.dialogBasicTheme);
			dialog.setContentView(R.layout.dialog_import_menu_select);
			break;     		
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Runs before every showDialog, so each display binds fresh listeners tied to this activity.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		// For ids 0 and 1, setButton replaces the null OK listener from onCreateDialog with the
		// import or delete confirmation handler.
		case 0:
			((AlertDialog)dialog).setButton(
					AlertDialog.BUTTON_POSITIVE,
					getString(R.string.button_ok), new ImportConfirmListener(this));
			break;
		case 1:
			((AlertDialog)dialog).setButton(
					AlertDialog.BUTTON_POSITIVE,
					getString(R.string.button_ok), new DeleteConfirmListener(this));
			break;			
		case 2:
			// The buttons belong to the dialog's own layout, so they are looked up on the dialog
			// and not on the activity.
			Button importButton = (Button)dialog.findViewById(R.id.button_import_list_import);
			Button deleteButton = (Button)dialog.findViewById(R.id.button_import_list_delete);
			importButton.setOnClickListener(new ImportButtonListener(this));
			deleteButton.setOnClickListener(new DeleteButtonListener(this));			
			break;
		}
		super.onPrepareDialog(id, dialog);
	}	
	
	@Override
	protected void onStart() {

		// Runs on every start, including returns from other screens, so the list is reloaded each
		// time.
		ImportTask importTask = new ImportTask(this, getString(R.string.progress_dialog_list_loading));
		importTask.execute(new String[] { String.valueOf(0) });
		super.onStart();
	}
	
}
