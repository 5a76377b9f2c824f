/*
 * Checks WeatherParser.fetchWeather against StandInServer. A known place gives its current
 * condition, temperature, wind and four forecast entries. An unknown place gives null.
 */
package com.obdalix.antphero.Bike.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void readsCurrentConditionsAndForecastOfAPlace() {
		WeatherInfo weather = new WeatherParser().fetchWeather("Seoul", false);

		assertEquals("Clear", weather.getCondition());
		assertEquals("15", weather.getTempC());
		assertEquals("Wind: NW at 7 mph", weather.getWind());
		assertEquals(4, weather.getForecasts().size());
		// The forecast list is untyped, hence the cast; index 2 is the third entry.
		assertEquals("Rain", ((ForecastInfo) weather.getForecasts().get(2)).getCondition());
	}

	@Test
	public void unknownPlaceGivesNull() {
		assertNull(new WeatherParser().fetchWeather("Atlantis", false));
	}
}
