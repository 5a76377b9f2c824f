/*
 * Activity that shows weather and a four-day forecast for the Location passed in the
 * ExtraDataLocation extra. onCreate reads the temperature unit preference and the locale, binds
 * the views, then starts WeatherFetchRunnable on a new thread. A missing location or any exception
 * during setup shows a toast and finishes the activity. showForecast fills the four day rows,
 * converting temperatures between Celsius and Fahrenheit as the locale and unit require. Dialog 0
 * reports that weather could not be fetched.
 */
package com.obdalix.antphero.Bike.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalix.antphero.Bike.AdBannerLoader;
import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Bike.weather.ForecastInfo;
import com.obdalix.antphero.Bike.weather.WeatherParser;
import com.obdalix.antphero.Walk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Display weather info on single location
 */
public class WeatherInfo extends BikeBaseActivity {
	LinearLayout rootLayout;

	// Views
	ImageView weatherImage;
	TextView fullAddress;
	TextView tempC;
	TextView highLowTemp;
	TextView condition;
	TextView humidity;
	TextView windDirection;
	TextView windSpeed;

	/**
	 * Unit string from preferences; showForecast compares it with the degree-Celsius sign to
	 * decide whether to convert.
	 */
	String temperatureUnit;

	WeatherParser weatherFetcher;

	/**
	 * True only when the default locale equals Locale.KOREA; showForecast treats forecast data as
	 * Celsius when true and as Fahrenheit otherwise.
	 */
	boolean isKorean = false;

	private ImageView day1MiniImage;
	private TextView day1;
	private TextView day1DayOfWeek;
	private TextView day1Condition;
	private TextView day1TempHighLow;
	private ImageView day2MiniImage;
	private TextView day2;
	private TextView day2DayOfWeek;
	private TextView day2Condition;
	private TextView day2TempHighLow;
	private ImageView day3MiniImage;
	private TextView day3;
	private TextView day3DayOfWeek;
	private TextView day3Condition;
	private TextView day3TempHighLow;
	private ImageView day4MiniImage;
	private TextView day4;
	private TextView day4DayOfWeek;
	private TextView day4Condition;
	private TextView day4TempHighLow;

	/**
	 * Built during construction, before onCreate, with a reference to this activity.
	 */
	Handler weatherHandler = new WeatherInfoHandler(this);

	@Override
	protected String getScreenName() {
		return "WeatherInfo";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView or Android throws; setFeatureInt
		// afterwards installs the title_bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
	
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Falls back to the resource default when no unit has been saved.
		temperatureUnit = prefs.getString(
				getString(R.string.AttributeKeyTemperatureUnit),
				getString(R.string.DefaultValueTemperatureUnit));

		weatherFetcher = new WeatherParser();

		if (Locale.getDefault().equals(Locale.KOREA)) {
			isKorean = true;
		}

		try {
			// With no extras, extras is null and getParcelable throws; the catch then gives the
			// same toast and finish as a null location.
			Bundle extras = getIntent().getExtras();
			Location location = (Location) extras.getParcelable("ExtraDataLocation");
			if (location == null) {
				Toast.makeText(this, R.string.toast_location_uncertain,
						Toast.LENGTH_SHORT).show();
				finish();
				// This return also skips the ad banner, while the catch path still reaches it
				// after finish().
				return;
			}

			// bind views
			bindViews();

			// bindViews runs before the fetch starts, so the view fields are set before any result
			// can be shown.
			startWeatherFetch(location);
		} catch (Exception ex) {
			Toast.makeText(this, R.string.toast_location_uncertain,
					Toast.LENGTH_SHORT).show();
			finish();
		}

		new AdBannerLoader(this, (LinearLayout) findViewById(R.id.linearLayoutForAd));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// Its OK button goes to WeatherInfoExitListener.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_notification)
					.setMessage(R.string.dialog_weather_cannotget)
					.setPositiveButton(android.R.string.ok,
							new WeatherInfoExitListener(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Builds an M/DD label for today plus diff days, month unpadded; Calendar.add rolls over month
	 * and year, so from 30 December a diff of 3 gives 1/02.
	 */
	private String dayLabel(int diff) {
		Calendar cal = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		cal.add(Calendar.DATE, diff);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);

		sb.append(month).append("/");
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day);

		return sb.toString();
	}

	/**
	 * Display forecast info on views
	 */
	final void showForecast(ArrayList forecasts, String unit) {
		int resId = 0;
		// A null unit becomes empty so the labels don't end in the text null.
		if (unit == null) {
			unit = "";
		}

		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		StringBuffer date = new StringBuffer();
		date.append(month).append("/");
		if (day < 10) {
			date.append("0");
		}
		date.append(day);
		// forecasts needs at least four entries, or get throws IndexOutOfBoundsException; a null
		// entry just leaves that day's views unchanged.
		ForecastInfo day1f = ((ForecastInfo) forecasts.get(0));
		ForecastInfo day2f = ((ForecastInfo) forecasts.get(1));
		ForecastInfo day3f = ((ForecastInfo) forecasts.get(2));
		ForecastInfo day4f = ((ForecastInfo) forecasts.get(3));
		// day1
		if (day1f != null) {
			String reversedHigh = null;
			String reversedLow = null;

			resId = iconResourceId(day1f.getIcon());
			if (resId != -1) {
				day1MiniImage.setImageResource(resId);

			}
			day1.setText(date.toString());
			day1DayOfWeek.setText(day1f.getDayOfWeek());
			day1Condition.setText(day1f.getCondition());

			reversedHigh = day1f.getHigh();
			reversedLow = day1f.getLow();
			// Temperatures are converted only when the data's assumed unit differs from the chosen
			// one, e.g. outside Korea with the Celsius sign chosen, high and low go through
			// fahrenheitToCelsius.
			if (isKorean) {
				if (!temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.celsiusToFahrenheit(reversedHigh);
					reversedLow = Main.celsiusToFahrenheit(reversedLow);
				}
			} else {
				if (temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.fahrenheitToCelsius(reversedHigh);
					reversedLow = Main.fahrenheitToCelsius(reversedLow);
				}
			}
			// With high 25, low 18 and unit set, this shows H:25 and L:18 on two lines, each
			// followed by the unit.
			day1TempHighLow.setText("H:" + reversedHigh + unit + "\n" + "L:"
					+ reversedLow + unit);
		}

		// day2
		if (day2f != null) {
			resId = iconResourceId(day2f.getIcon());
			if (resId != -1) {
				day2MiniImage.setImageResource(resId);

			}
			// Days 2 to 4 are labelled one, two and three days after today.
			day2.setText(dayLabel(1));
			day2DayOfWeek.setText(day2f.getDayOfWeek());
			day2Condition.setText(day2f.getCondition());
			String reversedHigh = day2f.getHigh();
			String reversedLow = day2f.getLow();
			if (isKorean) {
				if (!temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.celsiusToFahrenheit(reversedHigh);
					reversedLow = Main.celsiusToFahrenheit(reversedLow);
				}
			} else {
				if (temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.fahrenheitToCelsius(reversedHigh);
					reversedLow = Main.fahrenheitToCelsius(reversedLow);
				}
			}
			day2TempHighLow.setText("H:" + reversedHigh + unit + "\n" + "L:"
					+ reversedLow + unit);
		}

		// day3
		if (day3f != null) {
			resId = iconResourceId(day3f.getIcon());
			if (resId != -1) {
				day3MiniImage.setImageResource(resId);

			}
			day3.setText(dayLabel(2));
			day3DayOfWeek.setText(day3f.getDayOfWeek());
			day3Condition.setText(day3f.getCondition());
			String reversedHigh = day3f.getHigh();
			String reversedLow = day3f.getLow();
			if (isKorean) {
				if (!temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.celsiusToFahrenheit(reversedHigh);
					reversedLow = Main.celsiusToFahrenheit(reversedLow);
				}
			} else {
				if (temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.fahrenheitToCelsius(reversedHigh);
					reversedLow = Main.fahrenheitToCelsius(reversedLow);
				}
			}
			day3TempHighLow.setText("H:" + reversedHigh + unit + "\n" + "L:"
					+ reversedLow + unit);
		}

		// day4
		if (day4f != null) {
			resId = iconResourceId(day4f.getIcon());
			if (resId != -1) {
				day4MiniImage.setImageResource(resId);

			}
			day4.setText(dayLabel(3));
			day4DayOfWeek.setText(day4f.getDayOfWeek());
			day4Condition.setText(day4f.getCondition());
			String reversedHigh = day4f.getHigh();
			String reversedLow = day4f.getLow();
			if (isKorean) {
				if (!temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.celsiusToFahrenheit(reversedHigh);
					reversedLow = Main.celsiusToFahrenheit(reversedLow);
				}
			} else {
				if (temperatureUnit
						.equals("\u2103")) {
					reversedHigh = Main.fahrenheitToCelsius(reversedHigh);
					reversedLow = Main.fahrenheitToCelsius(reversedLow);
				}
			}
			day4TempHighLow.setText("H:" + reversedHigh + unit + "\n" + "L:"
					+ reversedLow + unit);

		}
	}

	/**
	 * Set to 0 by the instance initializer, which runs on every construction before the
	 * constructor body.
	 */
	private final int defaultIndex;
	{
		defaultIndex = 0;
	}

	private boolean startWeatherFetch(Location location) {
		// The fetch runs on a plain new thread not tied to the activity lifecycle, and true is
		// returned whether or not it later succeeds.
		new Thread(new WeatherFetchRunnable(this, location)).start();
		return true;
	}

	/**
	 * Maps an icon URL to a drawable by name, e.g. ".../sunny.gif" gives last segment "sunny.gif",
	 * then "ic_weather_sunny". A name with no drawable, or any exception, such as a null URL or a
	 * URL with no path segment, yields -1.
	 */
	final int iconResourceId(String imgUrl) {
		int resId = -1;
		try {
			// split treats .gif as a regular expression, so the dot matches any character;
			// sunny.gif still splits to sunny.
			String[] mTokens = Uri.parse(imgUrl).getLastPathSegment()
					.split(".gif");
			String mImgName = "ic_weather_" + mTokens[0].toString();
			resId = getResources().getIdentifier(mImgName, "drawable",
					getPackageName());
			// getIdentifier returns 0 when no drawable matches, so the caller only has to test for
			// -1.
			if (resId == 0)
				resId = -1;
		} catch (Exception ex) {
		}

		return resId;
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout; an id
	 * missing from it leaves that field null.
	 */
	private void bindViews() {
		rootLayout = (LinearLayout) findViewById(R.id.activity_weather_root);

		weatherImage = (ImageView) findViewById(R.id.activity_weather_weather_image);
		fullAddress = (TextView) findViewById(R.id.activity_weather_full_address);
		tempC = (TextView) findViewById(R.id.activity_weather_temp_c);
		highLowTemp = (TextView) findViewById(R.id.activity_weather_high_low_temp_2);
		condition = (TextView) findViewById(R.id.activity_weather_condition);
		humidity = (TextView) findViewById(R.id.activity_weather_humidity);
		windDirection = (TextView) findViewById(R.id.activity_weather_wind_direction);
		windSpeed = (TextView) findViewById(R.id.activity_weather_wind_speed);

		// day 1 views
		day1MiniImage = (ImageView) findViewById(R.id.activity_weather_day_1_mini_img);
		day1 = (TextView) findViewById(R.id.activity_weather_day_1);
		day1DayOfWeek = (TextView) findViewById(R.id.activity_weather_day_1_dayofweek);
		day1Condition = (TextView) findViewById(R.id.activity_weather_day_1_condition);
		day1TempHighLow = (TextView) findViewById(R.id.activity_weather_day_1_temp_high_low);
		// day 2 views
		day2MiniImage = (ImageView) findViewById(R.id.activity_weather_day_2_mini_img);
		day2 = (TextView) findViewById(R.id.activity_weather_day_2);
		day2DayOfWeek = (TextView) findViewById(R.id.activity_weather_day_2_dayofweek);
		day2Condition = (TextView) findViewById(R.id.activity_weather_day_2_condition);
		day2TempHighLow = (TextView) findViewById(R.id.activity_weather_day_2_temp_high_low);
		// day 3 views
		day3MiniImage = (ImageView) findViewById(R.id.activity_weather_day_3_mini_img);
		day3 = (TextView) findViewById(R.id.activity_weather_day_3);
		day3DayOfWeek = (TextView) findViewById(R.id.activity_weather_day_3_dayofweek);
		day3Condition = (TextView) findViewById(R.id.activity_weather_day_3_condition);
		day3TempHighLow = (TextView) findViewById(R.id.activity_weather_day_3_temp_high_low);
		// day 4 views
		day4MiniImage = (ImageView) findViewById(R.id.activity_weather_day_4_mini_img);
		day4 = (TextView) findViewById(R.id.activity_weather_day_4);
		day4DayOfWeek = (TextView) findViewById(R.id.activity_weather_day_4_dayofweek);
		day4Condition = (TextView) findViewById(R.id.activity_weather_day_4_condition);
		day4TempHighLow = (TextView) findViewById(R.id.activity_weather_day_4_temp_high_low);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Clears the static FirstPage.loginPromptAllowed flag whenever this activity pauses.
		FirstPage.loginPromptAllowed = false;
	}
}
