/*
 * Searches tracks online and shows the results in a list. onCreate checks the login state: without
 * a login it shows dialog 2, and with one it runs an empty keyword search in mode 2. startSearch
 * checks the query and the network, then shows site dialog 1, whose buttons are wired in
 * onPrepareDialog. runSearch resets the paging state and starts a SearchTask in mode 0 or 1. Every
 * SearchTask gets the same results list, so each new search clears it first, and loadNextPage
 * requests more pages for mode 1 into that list. totalCount and searchMode are static, so all
 * instances share them.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

import java.util.ArrayList;

public class WebTabActivity extends BikeBaseActivity  {
	public static WebTabActivity instance;
	
	Toast toast;
	private String searchText;
	private int currentPage = 1;
	int selectedPosition;
	
	/**
	 * Static and public. runSearch resets it to 0, and loadNextPage reads it to find the last
	 * page.
	 */
	public static int totalCount = 0;

	/**
	 * Starts at -1. searchByKeyword sets it to 0, and loadNextPage requests pages only when it is
	 * 1.
	 */
	static int searchMode = -1;

	/**
	 * Shared with each SearchTask, and cleared before each new search.
	 */
	ArrayList results;

	private SharedPreferences preferences;

	private ListView listView;
	private String siteFilter;
	private String formatFilter;

	/**
	 * Only id 1 yields a view, the site-selection layout; any other id returns null.
	 */
	private View createDialogView(int id) {
		View view = null;
		switch(id) {
		case 1:
			view = LayoutInflater.from(this).inflate(R.layout.dialog_upload_site_select, null);
			break;
		}
		return view;
	}

	/**
	 * Builds a themed dialog with an icon, title, message and two buttons. The listeners are
	 * attached directly, so closing the dialog is up to them.
	 */
	private Dialog buildDialog(int iconResId, int titleResId, int dialogMsgResId,
			android.view.View.OnClickListener confirm, android.view.View.OnClickListener cancel) {
		
		View view = View.inflate(this, R.layout.dialog_default, null);
		Dialog dialog = new Dialog(this, R.style.dialogBasicTheme);
		dialog.setContentView(view);

		ImageView icon = (ImageView) view.findViewById(R.id.dialog_default_title_icon);
		TextView title = (TextView) view.findViewById(R.id.dialog_default_title);
		TextView message = (TextView) view.findViewById(R.id.dialog_default_message);
		
		Button okButton = (Button) view.findViewById(R.id.dialog_default_button_ok);
		Button cancelButton = (Button) view.findViewById(R.id.dialog_default_button_cancel);
		
		icon.setImageResource(iconResId);
		title.setText(titleResId);
		message.setText(dialogMsgResId);

		okButton.setOnClickListener(confirm);
		cancelButton.setOnClickListener(cancel);

		return dialog;
	}
	
	/**
	 * The parameter shadows the static searchMode field, which this method leaves unchanged. Both
	 * filters are reset to "" before either request is built.
	 */
	void runSearch(int searchMode) {
		currentPage = 1;
		totalCount = 0;
		results.clear();

		siteFilter = "";
		formatFilter = "";
		
		switch(searchMode) {
		case 0:
			// Mode 0 sends seven strings with the query in the fourth place, and mode 1 sends five
			// strings ending with page "1".
			new SearchTask(this, listView, results).execute(
					new String[] {
							String.valueOf(0),
							"",
							"1", searchText, siteFilter, formatFilter, ""
							});
			break;
		case 1:
			new SearchTask(this, listView, results).execute(
					new String[] {
							String.valueOf(1),
							searchText,
							siteFilter,
							formatFilter, "1" });
			break;
		}
	}

	/**
	 * Setting searchMode to 0 turns paging off afterwards, because loadNextPage needs mode 1.
	 */
	private void searchByKeyword(String keyword) {
		results.clear();

		searchMode = 0;
		new SearchTask(this, listView, results).execute(
				new String[] {
						String.valueOf(2),
						keyword });
	}
	
	private void checkLoginAndSearch() {
		if(LoginChecker.isLoggedIn(this) == false) {
			showDialog(2);
		} else {
			searchByKeyword("");
		}
	}
	
	@Override
	protected String getScreenName() {
		return "WebTabActivity";
	}
	
	/**
	 * An empty query shows a toast, and so does a missing network. Otherwise site dialog 1 lets
	 * the user choose where to search.
	 */
	public void startSearch(String query) {
		this.searchText = query;

		if(searchText.length() < 1) {
			toast.setText( R.string.toast_search_text );
			toast.show();
		} else {
			if( !Utils.isNetworkAvailable(this) ) {
				toast.setText( R.string.toast_network_not_connected );
				toast.show();
			} else {
				showDialog(1);
			}
		}
	}

	/**
	 * Only the GPS-On search (mode 1) is paged, and only its reply sets totalCount. For example,
	 * totalCount 45 gives 45/20 = 2 with remainder 5, so lastPage is 3 and pages load while
	 * currentPage < 3. totalCount 0 gives lastPage 0, so nothing loads.
	 */
	public void loadNextPage() {
		// 20 results per page
		int lastPage = (totalCount / 20);
		if ((totalCount % 20) != 0) ++lastPage; 
		
		if(searchMode == 1 && currentPage < lastPage) {
		
			// currentPage is increased before the array is built, so after page 1 the next request
			// asks for page 2, and the counter moves on as soon as the request starts.
			new SearchTask(this, listView, results)
				.execute(new String[] {
					String.valueOf(1),
					searchText,
					siteFilter,
					formatFilter,
					String.valueOf(++currentPage) });
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result for request code 0 runs the empty keyword search again.
		if(requestCode == 0 && resultCode == RESULT_OK) {
			searchByKeyword("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web_tab_activity);
		
		instance = this;

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		results = new ArrayList();
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		listView = (ListView) findViewById(R.id.listview_download_tab);
		listView.setOnItemClickListener( new WebListItemClickListener(this) );

		checkLoginAndSearch();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_download_title)
			.setMessage(R.string.dialog_download_message)
			.setPositiveButton(R.string.button_ok, new DownloadConfirmListener(this))
			.setNegativeButton(R.string.button_cancel, null)
			.create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_select_site_title)
				.setView(createDialogView(1))
				.create();
			break;
		case 2:
			dialog = buildDialog(R.drawable.ic_notification_40, R.string.dialog_notification,
					R.string.dialog_login_check_message,
					new LoginClickListener(this), new DismissClickListener(this));
			break;
		default:
			// Ids handled by this class fall through to the superclass, which supplies any other
			// dialog.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case 1:
			Button biketrackButton = (Button) dialog.findViewById(R.id.button_upload_site_biketrack);
			Button gpsonButton = (Button) dialog.findViewById(R.id.button_upload_site_gpson);

			biketrackButton.setOnClickListener(new BikeTrackSearchClickListener(this));
			gpsonButton.setOnClickListener(new GpsOnSearchClickListener(this));
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
