/*
 * Dialog button handler that dismisses WeatherInfo's dialog 0 and then finishes that activity.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class WeatherInfoExitListener implements DialogInterface.OnClickListener {
	final WeatherInfo info;

	WeatherInfoExitListener(WeatherInfo info) {
		this.info = info;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		info.dismissDialog(0);
		info.finish();
	}
}
