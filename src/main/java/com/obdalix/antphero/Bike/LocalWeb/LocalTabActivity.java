/*
 * Shows the locally stored tracks in a list and drives the actions on a selected track. onStart
 * starts a LoadTracksTask in mode 0 each time the activity becomes visible, and search starts one
 * in mode 1 with the query text. showKmlList installs a LocalTabAdapter, or a one-row placeholder
 * when there is no data. selectItem records selectedIndex and opens menu dialog 0. onPrepareDialog
 * wires that menu and the site and format dialogs to listener classes. The getSelected* helpers
 * read the row at selectedIndex and fall back to defaults when there are no rows, and uploadTrack
 * packs their values into a TrackExportTask.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Bike.File.ImportActivity;
import com.obdalix.antphero.Bike.File.TrackExportTask;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class LocalTabActivity extends BikeBaseActivity {
	/**
	 * A single Toast is reused, and its text is replaced before each show.
	 */
	Toast toast;
	SharedPreferences preferences;

	LocalTabAdapter kmlAdapter;
	
	ListView listView;
	View headerView;
	/**
	 * Row index into kmlAdapter. search and onBackPressed reset it to -1.
	 */
	int selectedIndex;
	
	boolean hasPendingSelection = false;

	/** The export format chosen in dialog 6: true for KML, false for GPX. */
	boolean exportAsKml;

	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static LocalTabActivity instance;

	public void selectItem(int index) {
		selectedIndex = index;
		// getSelectedName returns the list-empty text when there is no adapter or no rows, so the
		// menu stays closed then. The comparison ignores case, so a track titled with that same
		// text also keeps the menu closed.
		if(getString(R.string.list_empty).equalsIgnoreCase( getSelectedName() ) == false) {
			showDialog(0);
		}
	}

	/**
	 * kmlAdapter is replaced even when the new data is empty. A null list leaves the previous
	 * kmlAdapter in place while the placeholder is shown.
	 */
	public void showKmlList(ArrayList kmlData) {
		if(kmlData != null) {
			kmlAdapter = new LocalTabAdapter(this, R.layout.layout_kmllist_item, kmlData);
			if(kmlAdapter.getCount() > 0) {
				listView.setAdapter(kmlAdapter);
			} else {
				showEmptyList();
			}
		} else {
			showEmptyList();
		}
	}

	/**
	 * The placeholder is a plain ArrayAdapter with one row holding the list-empty text, and
	 * kmlAdapter is not changed.
	 */
	public void showEmptyList() {
		ArrayList<String> emptyData = new ArrayList<String>();
		emptyData.add( getString(R.string.list_empty) );
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, emptyData);

		listView.setAdapter(adapter);
	}
	

	public void search(String text) {
		selectedIndex = -1;
		try {
			// Clearing happens only when an adapter with rows exists, and any exception while
			// clearing is ignored so the search still starts.
			if(kmlAdapter != null)
			if(kmlAdapter.isEmpty() == false) {
				kmlAdapter.clear();
				kmlAdapter.notifyDataSetChanged();
			}
		} catch(Exception e) {
			
		}
		new LoadTracksTask(this, getString(R.string.progress_dialog_search))
		.execute(new String[] {String.valueOf(1), text});
	}
	
	@Override
	public void onBackPressed() {
		selectedIndex = -1;

		super.onBackPressed();
	}

	/**
	 * Arguments go to TrackExportTask as strings in a fixed order. description stays "" and the
	 * course level and type "0" when the adapter has no rows.
	 */
	final void uploadTrack(int taskType, boolean isAttached, String serverUrl,
			String type, String userKey) {

		String fileName = getSelectedName();
		String description = "";
		String courseLevel = "0";
		String courseType = "0";

		if(kmlAdapter != null) {
			if(kmlAdapter.getCount() > 0) {
				description = kmlAdapter.getItem(selectedIndex).getDescription();

				courseLevel = kmlAdapter.getItem(selectedIndex).getLevel();
				courseType = kmlAdapter.getItem(selectedIndex).getType();
			}
		}
		
		// TrackExportTask receives the task type, track id, title, upload folder, attach flag,
		// server URL, type, user key, description, level and course type, in that order.
		new TrackExportTask(this, this.getString(R.string.progress_dialog_upload), kmlAdapter, getSelectedItem())
			.execute(new String[] {String.valueOf(taskType),
								String.valueOf(getSelectedId()),
								fileName,
								getUploadDir(fileName),
								String.valueOf(isAttached),
								serverUrl, type, userKey,
								description, courseLevel, courseType
			});
		
	}

	/**
	 * Sanitizes the name, creates exportDir/name when it is missing, and returns its absolute
	 * path, so the folder exists as a side effect of the call.
	 */
	final String getUploadDir(String name) {
		name = Utils.sanitizeFileName(name);

		File dir = new File(StorageDirs.exportDir+"/"+name+"/");
		if( !dir.exists() ) {
			dir.mkdirs();
		}

		return dir.getAbsolutePath();
	}
	
	/**
	 * Same steps and result as getUploadDir.
	 */
	final String getExportDir(String name) {
		name = Utils.sanitizeFileName(name);
		
		File dir = new File(StorageDirs.exportDir+"/"+name+"/");
		if( !dir.exists() ) {
			dir.mkdirs();
		}
		
		return dir.getAbsolutePath();
	}

	private void loadKmlList() {
		new LoadTracksTask(this, getString(R.string.progress_dialog_list_loading))
			.execute(new String[] {String.valueOf(0)});
	}
	
	/**
	 * ImportActivity opens only when external storage is mounted; otherwise the reused toast
	 * explains why.
	 */
	final void openImport() {
		if(Utils.isStorageMounted()) {
			startActivity( new Intent(this, ImportActivity.class) );
		} else {
			toast.setText( R.string.toast_external_storage_check );
			toast.show();
		}
	}


	private void initListView() {
		listView = (ListView) findViewById(R.id.ListView_KmlListData);

		// The header is added before any adapter is set, which ListView required before Android
		// 4.4.
		listView.addHeaderView(headerView);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.dialog_wait_gps_info, null));
		listView.setOnItemClickListener( new LocalListItemClickListener(this) );
		listView.setOnItemLongClickListener( new LocalListItemLongClickListener(this) );
	}

	/**
	 * Returns 0 when there is no adapter or no rows.
	 */
	final long getSelectedId() {
		long id = 0;

		if(kmlAdapter != null) {
			if(kmlAdapter.getCount() > 0) {
				id = kmlAdapter.getItem(selectedIndex).getTrackId();
			}
		}

		return id;
	}
	
	final String getSelectedName() {
		String name = getString(R.string.list_empty);
		
		if(kmlAdapter != null) {
			if(kmlAdapter.getCount() > 0) {
				name = kmlAdapter.getItem(selectedIndex).getTitle();
			}
		}
		
		return name;
	}
	
	/**
	 * Returns null when there is no adapter or no rows.
	 */
	final TrackRecord getSelectedItem() {
		TrackRecord item = null;
		if(kmlAdapter != null) {
			if(kmlAdapter.getCount() > 0) {
				item = kmlAdapter.getItem(selectedIndex);
			}
		}
		return item;
	}


	@Override
	protected String getScreenName() {
		return "LocalTabActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.layout_kmllist );
		
		instance = this;
		
		headerView = LayoutInflater.from(this).inflate(R.layout.headerview_import_file, null);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		initListView();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			dialog = new Dialog(this, R.style.dialogBasicTheme);
			dialog.setContentView(R.layout.dialog_kmllist_select);
			break;
		case 1:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_overwrite_title).setMessage(R.string.dialog_overwrite_message)
						.setPositiveButton(R.string.button_ok, new ExportConfirmClickListener(this))
						.setNegativeButton(R.string.button_cancel, null).create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_delete_title).setMessage(R.string.dialog_delete_list_message)
						.setPositiveButton(R.string.button_ok, new DeleteConfirmClickListener(this))
						.setNegativeButton(R.string.button_cancel, null).create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_export_title).setMessage(R.string.dialog_export_message)
						.setPositiveButton(R.string.button_ok, new ShowSendDialogClickListener(this))
						.setNegativeButton(R.string.button_cancel, null).create();
			break;
		case 5:
			View siteView = View.inflate(this, R.layout.dialog_upload_site_select, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_select_site_title)
						.setView(siteView)
						.create();
			break;
		case 6:
			View exportFormatView = View.inflate(this, R.layout.dialog_format_select, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_select_format_title)
						.setView(exportFormatView)
						.create();
			break;
		case 7:
			View uploadFormatView = View.inflate(this, R.layout.dialog_format_select, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_select_format_title)
						.setView(uploadFormatView)
						.create();
			break;
		case 8:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_modify_title).setMessage(R.string.dialog_modify_message)
						.setPositiveButton(R.string.button_ok, new ModifyRecordClickListener(this))
						.setNegativeButton(R.string.button_cancel, null).create();
			break;
		default:
			break;
		}

		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case 0:
			Button menuPreview = (Button) dialog.findViewById(R.id.Button_DialogListClickMenuView);
			Button menuExport = (Button) dialog.findViewById(R.id.Button_DialogListClickMenuExport);
			Button menuUpload = (Button) dialog.findViewById(R.id.button_track_upload);
			Button menuModify = (Button) dialog.findViewById(R.id.button_kmllist_modify);
			Button menuDelete = (Button) dialog.findViewById(R.id.Button_DialogListClickMenuDelete);

			menuPreview.setOnClickListener( new PreviewClickListener(this) );
			menuExport.setOnClickListener( new StorageExportClickListener(this) );
			menuUpload.setOnClickListener( new UploadClickListener(this) );
			menuModify.setOnClickListener( new EditClickListener(this) );
			menuDelete.setOnClickListener( new DeleteClickListener(this) );

			break;
		case 5:
			Button biketrackButton = (Button) dialog.findViewById(R.id.button_upload_site_biketrack);
			Button gpsonButton = (Button) dialog.findViewById(R.id.button_upload_site_gpson);
			
			biketrackButton.setOnClickListener( new BikeTrackSiteClickListener(this) );
			gpsonButton.setOnClickListener( new GpsOnEntryClickListener(this) );
			break;
		case 6:
			Button kmlButton = (Button) dialog.findViewById(R.id.button_format_kml);
			Button gpxButton = (Button) dialog.findViewById(R.id.button_format_gpx);
			
			kmlButton.setOnClickListener( new ExportKmlClickListener(this) );
			gpxButton.setOnClickListener( new ExportGpxClickListener(this) );
			break;
		case 7:
			Button kmlUploadButton = (Button) dialog.findViewById(R.id.button_format_kml);
			Button gpxUploadButton = (Button) dialog.findViewById(R.id.button_format_gpx);
			
			kmlUploadButton.setOnClickListener( new GpsOnKmlUploadClickListener(this) );
			gpxUploadButton.setOnClickListener( new GpsOnGpxUploadClickListener(this) );
			break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// The list reloads on every start, so changes made in other screens appear when the user
		// returns.
		loadKmlList();
		
		super.onStart();
	}
}
