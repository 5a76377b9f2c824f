/*
 * Holds the current conditions and the forecast list parsed from one weather feed response, with
 * every value stored as text. WeatherParser fills it, one addForecast call for each forecast
 * block, in the order the blocks appear.
 */
package com.obdalix.antphero.Bike.weather;

import java.util.ArrayList;

public class WeatherInfo {
	private String condition;
	private String tempF;
	private String tempC;
	private String humidity;
	private String icon;
	private String wind;
	/**
	 * A raw list that WeatherParser fills only with ForecastInfo objects; callers must cast each
	 * element.
	 */
	private ArrayList forecasts = new ArrayList();

	public String getCondition() {
		return condition;
	}

	public void addForecast(ForecastInfo info) {
		forecasts.add(info);
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getTempF() {
		return tempF;
	}

	public void setTempF(String tempF) {
		this.tempF = tempF;
	}

	public String getTempC() {
		return tempC;
	}

	public void setTempC(String tempC) {
		this.tempC = tempC;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller also change this object.
	 */
	public ArrayList getForecasts() {
		return forecasts;
	}
}
