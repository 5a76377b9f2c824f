/*
 * Opens WeatherInfo for a fixed location and checks its current conditions, its four-day forecast
 * and its failure dialog. The PlaceGeocoder shadow replaces Geocoder so the locality is whatever
 * open() puts in its static field, and the weather data comes from StandInServer, started once for
 * the class. open() polls until either the address view is filled or a dialog appears, then hands
 * the screen to the assertions.
 */
package com.obdalix.antphero.Bike.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The weather screen for a fix, answered by the weather stand-in (stubs/server/standin/data.json). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherInfoTest.PlaceGeocoder.class)
public class WeatherInfoTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	/** The device's geocoder, which here places every fix in the city a test names. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Robolectric creates the shadow instances itself, so the test reaches them through this
		 * static field; open() sets it before the activity starts.
		 */
		static String place;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.getDefault());
			address.setLocality(place);
			return Collections.singletonList(address);
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test in the class, so every test uses the same server.
		StandInServer.start();
	}

	private WeatherInfo open(String city) throws Exception {
		PlaceGeocoder.place = city;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(37.56);
		location.setLongitude(126.97);
		WeatherInfo info = Robolectric.buildActivity(WeatherInfo.class, new Intent(RuntimeEnvironment.getApplication(),
				WeatherInfo.class).putExtra("ExtraDataLocation", location)).setup().get();
		// The loop makes up to 200 passes of 100 ms, about 20 s in all. It stops on success, when
		// the address view is filled, or on failure, when any dialog exists.
		for (int i = 0; i < 200 && text(info, R.id.activity_weather_full_address).isEmpty()
				&& ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(100);
			// Results posted by background work reach the views only when the main looper is
			// idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return info;
	}

	private static String text(WeatherInfo info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCurrentConditionsAndFourDayForecast() throws Exception {
		WeatherInfo info = open("Seoul");
		assertEquals("Seoul", text(info, R.id.activity_weather_full_address));
		assertEquals("15\u2103", text(info, R.id.activity_weather_temp_c));
		assertEquals(" 40%", text(info, R.id.activity_weather_humidity));
		assertEquals("H:17.8\u2103\nL:8.9\u2103", text(info, R.id.activity_weather_day_1_temp_high_low));
		assertEquals("Partly Cloudy", text(info, R.id.activity_weather_day_4_condition));
		// Day 1 is labelled with today's weekday, abbreviated in US English.
		assertEquals(new SimpleDateFormat("EEE", Locale.US).format(new Date()), text(info, R.id.activity_weather_day_1_dayofweek));
	}

	@Test
	public void unknownPlaceShowsFailureDialogThatCloses() throws Exception {
		// A locality the server has no weather for leads to the cannot-get dialog instead of the
		// address.
		WeatherInfo info = open("Atlantis");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(info.getString(R.string.dialog_weather_cannotget), shadowOf(dialog).getMessage().toString());
		// The positive button closes the dialog and finishes the screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info.isFinishing());
	}
}
