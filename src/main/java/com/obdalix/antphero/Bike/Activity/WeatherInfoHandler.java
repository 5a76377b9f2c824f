/*
 * Maps weather-fetch status codes to UI actions on WeatherInfo: 0 shows the progress layout, 1
 * hides it, 2 opens dialog 0, and any other code goes to the base Handler.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.obdalix.antphero.Walk.R;

class WeatherInfoHandler extends Handler {
	final WeatherInfo info;

	WeatherInfoHandler(WeatherInfo info) {
		this.info = info;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			((LinearLayout) info
					.findViewById(R.id.activity_weather_progress))
					.setVisibility(View.VISIBLE);
			break;
		case 1:
			((LinearLayout) info
					.findViewById(R.id.activity_weather_progress))
					.setVisibility(View.GONE);
			break;
		case 2:
			info.showDialog(0);
			break;
		default:
			super.handleMessage(msg);
            break;

		}
	}

}
