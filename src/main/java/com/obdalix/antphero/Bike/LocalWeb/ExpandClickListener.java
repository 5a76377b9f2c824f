/*
 * Toggles one row's expanded flag in the adapter and updates that row's content and button
 * directly, so the change shows without rebinding. getView applies the same flag the next time the
 * position is drawn, so the flag for the position must already exist.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

import com.obdalix.antphero.Walk.R;

/**
 * expand/collapse button click listener
 */
class ExpandClickListener implements View.OnClickListener {

	final SearchResultAdapter adapter;
	private final int position;
	private final SearchRowHolder holder;
	
	ExpandClickListener(SearchResultAdapter adapter, int position, SearchRowHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	public void onClick(View v) {
		boolean isExpanded = adapter.expandedStates.get(position);
		if (isExpanded) {
			adapter.expandedStates.put(position, false);
			holder.content.setVisibility(View.GONE);
			holder.expandButton.setBackgroundResource(R.drawable.btn_list_expand);
			
		} else {
			adapter.expandedStates.put(position, true);
			holder.content.setVisibility(View.VISIBLE);
			holder.expandButton.setBackgroundResource(R.drawable.btn_list_collapse);
		}
	}
}
