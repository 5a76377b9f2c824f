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
		// While a course is shown, the click leaves course mode instead of opening LocalWeb.
		if (page.courseTracking) {
			page.stopCourse();
		} else {
			page.startActivity(new Intent(page, LocalWeb.class));
		}
	}
}
