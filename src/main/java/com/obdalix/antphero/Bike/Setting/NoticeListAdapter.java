/*
 * Fills the notice list's rows on NoticeListActivity's screen, one title per notice.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdalix.checker.NoticeModel;

import java.util.ArrayList;

/**
 * Items must be NoticeModel; each row shows the notice title.
 */
class NoticeListAdapter extends ArrayAdapter {

	NoticeListAdapter(Context context, int resource, ArrayList notices) {
		super(context, resource, notices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row resource's root must be a TextView; ArrayAdapter first fills it with the item's
		// toString text, which the next line replaces with the title.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(((NoticeModel) getItem(position)).getTitle());
		return view;
	}
}
