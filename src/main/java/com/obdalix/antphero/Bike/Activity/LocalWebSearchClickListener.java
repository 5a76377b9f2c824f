/*
 * Click handler that saves the tab host's current tab into the static LocalWeb.currentTab and then
 * opens the search UI.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.TabHost;

class LocalWebSearchClickListener implements View.OnClickListener {
	private final TabHost tabHost;
	final LocalWeb web;
	
	LocalWebSearchClickListener(LocalWeb web, TabHost tabHost) {
		this.web = web;
		this.tabHost = tabHost;
	}
	@Override
	public void onClick(View v) {
		// Saved before onSearchRequested() so the tab index is already set when search starts.
		LocalWeb.currentTab = tabHost.getCurrentTab();
		web.onSearchRequested();
	}
}
