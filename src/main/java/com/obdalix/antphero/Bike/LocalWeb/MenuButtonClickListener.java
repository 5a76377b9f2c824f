/*
 * Handles a tap on a row's expand button. It logs an analytics event, then asks the activity to
 * select the row at the stored position.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;

class MenuButtonClickListener implements android.view.View.OnClickListener {
	final LocalTabAdapter adapter;
	private final int position;
	
	/** package **/ MenuButtonClickListener(LocalTabAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(final View view) {
		// Tracker errors are swallowed so a failed logging call does not stop the selection below.
		try {
			if(adapter.activity != null) {
				((ExplogsWalkApplication) adapter.activity.getApplication()).getTracker()
						.trackEvent("LocalTabAdapter", "click", "로컬 리스트에서 메뉴 버튼 클릭", 0);
			}
		} catch (Exception e) {
		}
		adapter.activity.selectItem(position);
	}
}
