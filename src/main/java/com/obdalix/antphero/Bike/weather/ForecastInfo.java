/*
 * Holds one day's forecast as plain strings, filled by WeatherParser from one forecast block. The
 * values are kept as the feed sent them, with no units or parsing.
 */
package com.obdalix.antphero.Bike.weather;

public class ForecastInfo {
	private String dayOfWeek;
	private String low;
	private String high;
	/**
	 * Holds an absolute icon address; the parser prefixes the service host to the feed's path.
	 */
	private String icon;
	private String condition;

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
