/*
 * Applies one parsed weather result to WeatherInfo's views; WeatherFetchRunnable posts it so it
 * runs on the UI thread. It sets the icon, address, condition and humidity, then picks the
 * temperature unit. Korean data is treated as Celsius and other data as Fahrenheit, and the high
 * and low are converted through Main only when temperatureUnit differs from that. The chosen unit
 * symbol is reused for the high/low label and the forecast list.
 */
package com.obdalix.antphero.Bike.Activity;

import com.obdalix.antphero.Bike.weather.ForecastInfo;

class WeatherUpdateRunnable implements Runnable {

	final WeatherFetchRunnable parent;


	private final com.obdalix.antphero.Bike.weather.WeatherInfo weather;

	private final String address;

	private final String humidityText;

	private final String windDirectionText;

	private final String windSpeedText;

	private final String windText;

    WeatherUpdateRunnable(WeatherFetchRunnable parent, com.obdalix.antphero.Bike.weather.WeatherInfo weather, String address, String humidityText, String windDirectionText, String windSpeedText, String windText) {
        this.parent = parent;
        this.weather = weather;
        this.address = address;
        this.humidityText = humidityText;
        this.windDirectionText = windDirectionText;
        this.windSpeedText = windSpeedText;
        this.windText = windText;
    }

    public void run() {

		// A resource id of -1 leaves the current image in place.
		int resID = parent.info.iconResourceId(weather.getIcon());
		if (resID != -1)
			parent.info.weatherImage.setImageResource(resID);

		parent.info.fullAddress.setText(this.address);

		parent.info.condition.setText(this.weather.getCondition());

		parent.info.humidity.setText(this.humidityText);

		// The first forecast entry supplies the high and low, so the forecast list must hold at
		// least one entry.
		final String tempHigh = ((ForecastInfo) this.weather.getForecasts().get(0)).getHigh();
		final String tempLow = ((ForecastInfo) this.weather.getForecasts().get(0)).getLow();

		String uniChar;
		String TempH;
		String TempL;

		if (parent.info.isKorean) {
			uniChar = "℃";
			parent.info.windDirection.setText(this.windDirectionText);
			parent.info.windSpeed.setText(this.windSpeedText);
			if (!parent.info.temperatureUnit.equals("℃")) {
				uniChar = "℉";

				parent.info.tempC.setText(this.weather.getTempF() + "℉");

				TempH = Main.celsiusToFahrenheit(tempHigh);
				TempL = Main.celsiusToFahrenheit(tempLow);
			} else {
				parent.info.tempC.setText(this.weather.getTempC() + "℃");
				TempH = tempHigh;
				TempL = tempLow;
			}
		} else {
			uniChar = "℉";
			// Non-Korean output puts the whole wind text in the direction view and leaves
			// windSpeed untouched.
			parent.info.windDirection.setText(this.windText);
			if (parent.info.temperatureUnit.equals("℃")) {
				uniChar = "℃";

				TempH = Main.fahrenheitToCelsius(tempHigh);
				TempL = Main.fahrenheitToCelsius(tempLow);

				parent.info.tempC.setText(this.weather.getTempC() + "℃");
			} else {
				parent.info.tempC.setText(this.weather.getTempF() + "℉");
				TempH = tempHigh;
				TempL = tempLow;
			}
		}
		// With high "25", low "18" and unit ℃, this shows "H:25℃" above "L:18℃".
		parent.info.highLowTemp.setText("H:" + TempH + uniChar + "\nL:" + TempL
				+ uniChar);

		parent.info.showForecast(this.weather.getForecasts(), uniChar);
	}

}
