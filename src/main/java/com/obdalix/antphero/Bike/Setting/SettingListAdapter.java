package com.obdalix.antphero.Bike.Setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows each setting row as its title with its icon on the left.
 */
class SettingListAdapter extends ArrayAdapter<SettingActivity.Item> {

	SettingListAdapter(Context context, int resource, SettingActivity.Item[] items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root is a TextView, which ArrayAdapter fills with the item's title.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIconRes(), 0, 0, 0);
		return view;
	}
}
