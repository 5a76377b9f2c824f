/*
 * Dialog button handler that gives up waiting for GPS: it lets the screen sleep, clears
 * restartPending, hides the GPS status text and closes the dialog.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;
import android.view.View;

import com.obdalix.antphero.Walk.R;

class GpsOffClickListener implements DialogInterface.OnClickListener {
	final FirstPage page;
	
	GpsOffClickListener(FirstPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.setKeepScreenOn(false);
		page.restartPending = false;

		page.findViewById(R.id.textViewGpsStatus).setVisibility(View.INVISIBLE);
		
		dialog.dismiss();
	}
}
