package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

class GpsWaitClickListener implements DialogInterface.OnClickListener {

	final FirstPage page;
	
	GpsWaitClickListener(FirstPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		page.findViewById(R.id.textViewGpsStatus).setVisibility(
				View.INVISIBLE);
		
		// With "WaitGpsStatus" on, the page keeps waiting and shows the wait message.
		// gpsWaiting is reset so the GPS dialog can appear again.
		if (page.preferences.getBoolean("WaitGpsStatus", false)) {
			page.setKeepScreenOn(true);
			page.restartPending = true;
			
			page.gpsWaiting = false; //reset gps dialog
			
			page.findViewById(R.id.textViewGpsStatus).setVisibility(View.VISIBLE);
			((TextView) page.findViewById(R.id.textViewGpsStatus))
			.setText(R.string.textview_wait_gps_location);
		} else {
			// Otherwise dialog 7 is shown, and the flag keeps it from being shown a second time.
			page.showDialog(7);
			page.gpsWaiting = true;
		}
	}
}
