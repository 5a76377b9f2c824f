/*
 * Hosts a two-tab nearby search screen: tab 0 runs LocalTabActivity and tab 1 runs WebTabActivity
 * as child activities, under a custom title bar with a search button and an ad banner. Search
 * intents that arrive through onNewIntent are saved to the recent-suggestion history.
 * dispatchQuery then hands them to the child chosen by the static currentTab, through each child's
 * static instance. The options menu opens settings or clears that history, and onResume records a
 * page view with the analytics tracker taken from the application.
 */
package com.obdalix.antphero.Bike.Activity;

import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obdalix.antphero.Bike.AdBannerLoader;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.LocalWeb.LocalTabActivity;
import com.obdalix.antphero.Bike.LocalWeb.WebTabActivity;
import com.obdalix.antphero.Bike.Setting.SettingActivity;
import com.obdalix.antphero.Walk.R;

/**
 * 周辺検索画面
 *
 */
public class LocalWeb extends TabActivity {

	/**
	 * タブの状態
	 * ローカル　or　web
	 */
	static int currentTab;

	/**
	 * タイトルバーの検索ボタン
	 */
	private ImageButton searchButton;

	/**
	 * 検索履歴
	 */
	private SearchRecentSuggestions recentSuggestions;

	/**
	 * トースト
	 */
	private Toast toast;

	/**
	 * 各タブに検索文字列を配布
	 * @param query 検索文字列
	 */
	private void dispatchQuery(String query) {
		// When currentTab is 0 the query goes to the local tab's search, when it is 1 it goes to
		// the web tab's startSearch, and any other value drops it.
		switch (currentTab){
		case 0:
			LocalTabActivity.instance.search(query);
			break;
		case 1:
			WebTabActivity.instance.startSearch(query);
			break;
		default:
			break;
		}
	}

	/**
	 * トラッカー
	 */
	GoogleAnalyticsTracker tracker;

	protected void initTracker() {
		// The tracker is fetched only while it is still null; a failed cast or lookup is
		// swallowed, which leaves it null for the next call.
		if(tracker==null){
			try {
				tracker = ((ExplogsWalkApplication)getApplication()).getTracker();
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//カスタムタイトル
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_layout);

		//トラッカー
		try {
			tracker = ((ExplogsWalkApplication)getApplication()).getTracker();
		} catch (Exception e) {}

		// The authority string has to match the suggestion provider's. DATABASE_MODE_QUERIES
		// stores only the query text, with no second line.
		recentSuggestions = new SearchRecentSuggestions(this,
				"com.obdalix.antphero.Walk.SuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		// A single Toast is reused, so repeated history clears replace its text instead of
		// queueing new toasts.
		toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);

		//タブ
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		View leftIndicator = View.inflate(this, R.layout.tab_left_indicator, null);
		View rightIndicator = View.inflate(this, R.layout.tab_right_indicator, null);
		TextView title1 = (TextView)leftIndicator.findViewById(R.id.tab_left_indicator_title);
		title1.setText(R.string.tab_local_title);
		TextView title2 = (TextView)rightIndicator.findViewById(R.id.tab_right_indicator_title);
		title2.setText(R.string.tab_web_title);

		// Tabs are added local first, then web, so their indices match the 0 and 1 cases in
		// dispatchQuery.
		tabHost.addTab(tabHost.newTabSpec(
				getString(R.string.tab_local_title))
				.setIndicator(leftIndicator)
				.setContent(new Intent(this, LocalTabActivity.class)));

		tabHost.addTab(tabHost.newTabSpec(
				getString(R.string.tab_web_title))
				.setIndicator(rightIndicator)
				.setContent(new Intent(this, WebTabActivity.class)));

		//カスタムタイトルバー
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		((LinearLayout)findViewById(R.id.title_bar_first_button_layout)).setVisibility(View.VISIBLE);
		searchButton = (ImageButton)findViewById(R.id.title_bar_button_first);
		searchButton.setImageResource(R.drawable.ic_websearch_48);
		searchButton.setOnClickListener(new LocalWebSearchClickListener(this,tabHost));

		/* 広告表示 */
		new AdBannerLoader(this,(LinearLayout)findViewById(R.id.linearLayoutForAd));
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Item ids 0 and 1 are the values that onOptionsItemSelected switches on.
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.menu_setting).setIcon(R.drawable.ic_setting);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_clear_history).setIcon(R.drawable.ic_delete);
		return super.onCreateOptionsMenu(menu);
	};

	@Override
	protected void onNewIntent(Intent intent) {
		String query = null;

		if (intent != null) {
			if (intent.getAction() != null) {
				// Only ACTION_SEARCH intents are handled, and the query is saved to the history
				// before it is dispatched to the current tab.
				if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
					query = intent.getStringExtra(SearchManager.QUERY);
					// 保存
					recentSuggestions.saveRecentQuery(query, null);
					dispatchQuery(query);
				}
			}
		}

		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			//設定画面へ
			startActivity(new Intent(this,SettingActivity.class));
			break;
		case 1:
			//履歴削除
			recentSuggestions.clearHistory();
			toast.setText(R.string.toast_delete_success);
			toast.show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving this screen stops FirstPage from showing the login screen on its next resume.
		FirstPage.loginPromptAllowed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTracker();
		// initTracker retries the lookup if it failed in onCreate. Any exception from
		// trackPageView, including one from a tracker that is still null, is ignored.
		try {
			tracker.trackPageView("/LocalWeb");
		} catch (Exception e) {
		}
	}
}
