/*
 * Button handler for the wait-for-GPS dialog, built with a checkbox passed in at construction. It
 * closes the dialog, keeps the screen on, flags a pending restart for FirstPageGpsListener and
 * shows the waiting text in the status view.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

class FirstPageGpsWaitDialogListener implements DialogInterface.OnClickListener {
	final FirstPage page;
	private final CheckBox waitBox;

	FirstPageGpsWaitDialogListener(FirstPage page, CheckBox waitBox) {
		this.page = page;
		this.waitBox = waitBox;
	}

	/**
	 * restartPending makes FirstPageGpsListener begin tracking on the next GPS fix. With
	 * gpsWaiting cleared, that listener skips dismissing dialog 7.
	 */
	@Override
    public void onClick(DialogInterface paramDialogInterface,
                        int paramInt) {
        paramDialogInterface.dismiss();
        page.restartPending = true;
        page.setKeepScreenOn(true);
        page.gpsWaiting = false;
        // WaitGpsStatus is only ever set to true here, and only when the box is ticked; an
        // unticked box leaves any stored value as it was.
        if (waitBox.isChecked()) {
            SharedPreferences.Editor editor = page.preferences.edit();
            editor.putBoolean("WaitGpsStatus", true);
            editor.commit();

        }
        page.findViewById(R.id.textViewGpsStatus).setVisibility(
                View.VISIBLE);
		((TextView) page.findViewById(R.id.textViewGpsStatus))
				.setText(R.string.textview_wait_gps_location);
    }

}
