/*
 * Fetches current weather for one location and hands it to the UI. Messages 0 and 1 to
 * weatherHandler show and hide the progress view around the work. The parsed strings go to
 * WeatherUpdateRunnable, which is posted to rootLayout so the views are set on the UI thread.
 */
package com.obdalix.antphero.Bike.Activity;

import android.location.Location;

import com.obdalix.explogs.util.LocationQueryBuilder;

import java.util.Locale;

class WeatherFetchRunnable implements Runnable {
	final WeatherInfo info;

	private final Location location;

	WeatherFetchRunnable(WeatherInfo info, Location location) {
		this.info = info;
		this.location = location;
	}

	public void run() {
		final String currentAddress;
		String currentWind;
		String currentHumidity;
		String[] currentWindArray;
		String currentWindD;
		String currentWindS;

		info.weatherHandler.sendEmptyMessage(0);
		// Any exception sends message 2, which opens the error dialog, and message 1 is still sent
		// afterwards.
		try {
			LocationQueryBuilder lqb = new LocationQueryBuilder(info);
			currentAddress = lqb.buildQuery(location);

			com.obdalix.antphero.Bike.weather.WeatherInfo weatherCurrent = info.weatherFetcher
					.fetchWeather(currentAddress, Locale.getDefault().equals(Locale.KOREA));

			currentHumidity = weatherCurrent.getHumidity().split(":")[1];
			// Keeps the text after the first colon with its leading space: "Wind: N at 4 mph"
			// gives " N at 4 mph", which splits into " N" and "4 mph".
			currentWind = weatherCurrent.getWind().split(":")[1];

			// wind text is either "<direction> at <speed>" or "<direction>,<speed>"
			currentWindArray = new String[] {"", ""};
			if (currentWind.contains(" at ")) {
				currentWindArray = currentWind.split(" at ");
			} else if (currentWind.contains(",")) {
				currentWindArray = currentWind.split(",");
			}

			currentWindD = currentWindArray[0];
			currentWindS = currentWindArray[1];

			info.rootLayout.post(new WeatherUpdateRunnable(this,
					weatherCurrent, currentAddress, currentHumidity, currentWindD, currentWindS,
					currentWind));

		} catch (Exception e) {
			info.weatherHandler.sendEmptyMessage(2);
		}

		info.weatherHandler.sendEmptyMessage(1);
	}

}
