package com.obdalix.antphero.Bike.Setting;

import android.view.View;
import android.widget.AdapterView;

/**
 * Each row is the Intent of its screen, so a tap starts it.
 */
class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final SettingActivity activity;
	final SettingListAdapter adapter;

	SettingItemClickListener(SettingActivity activity, SettingListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(adapter.getItem(position));
	}
}
