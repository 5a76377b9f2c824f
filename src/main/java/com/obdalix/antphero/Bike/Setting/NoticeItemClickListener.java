/*
 * Ties each tapped row of the notice list to one NoticeActivity start.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdalix.checker.NoticeModel;

/**
 * Opens the tapped notice in NoticeActivity, which reads it from the "data" extra.
 */
class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final NoticeListActivity activity;

	NoticeItemClickListener(NoticeListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, NoticeActivity.class);
		// The row position indexes activity.notices directly, so that list must hold the rows in
		// the order shown, each item a NoticeModel.
		intent.putExtra("data", (NoticeModel) activity.notices.get(position));
		activity.startActivity(intent);
	}
}
