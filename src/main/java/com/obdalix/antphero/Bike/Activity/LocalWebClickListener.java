package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.view.View;

class LocalWebClickListener implements View.OnClickListener {
	final FirstPage page;
	
	LocalWebClickListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		// While autoCenter is on, the click stops near search instead of opening LocalWeb.
		if (page.autoCenter) {
			page.stopNearSearch();
		} else {
			page.startActivity(new Intent(page, LocalWeb.class));
		}
	}
}
