/*
 * Downloads a weather XML feed for a location and collects the current conditions and the daily
 * forecasts into a WeatherInfo. A pull parser walks the start and end tags, and two flags record
 * whether it is inside the current-conditions block or a forecast block. Each value is read from
 * the first attribute of the matching child tag. Any exception returns null instead of partial
 * data, and the stream is closed in every case.
 */
package com.obdalix.antphero.Bike.weather;

import com.obdalix.explogs.util.ServerSetting;
import com.obdalix.explogs.util.Utils;

import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherParser {
	public WeatherInfo fetchWeather(String location, boolean inKorean) {
		WeatherInfo retVal = new WeatherInfo();
		InputStream in = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();

			// The Korean feed is decoded as EUC-KR and the English one as UTF-8, while the
			// location itself is always URL-encoded as UTF-8.
			String encoding = "";
			String urlAPI = "";
			// In Korean
			if (inKorean) 
			{
				urlAPI = "http://www.google.com/ig/api?hl=ko&weather=";
				encoding = "EUC-KR";
			}
			// In English
			else 
			{
				urlAPI = "http://www.google.com/ig/api?weather=";
				encoding = "UTF-8";
			}
			
			in = Utils.openStream(ServerSetting.url(urlAPI)+URLEncoder.encode(location, "UTF-8"), "GET");
			xmlPullParser.setInput(in, encoding);
			int eventType = xmlPullParser.getEventType();
			boolean keepParsing = true;

			boolean currentConditions = false;

			ForecastInfo forecastInfo = null;
			boolean forecastConditions = false;

			// Parsing stops at the end of the document or at the closing weather tag, whichever
			// comes first.
			while (eventType != XmlPullParser.END_DOCUMENT && keepParsing) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();

					if ("current_conditions".equalsIgnoreCase(tagName)) {
						currentConditions = true;
					} else if ("forecast_conditions".equalsIgnoreCase(tagName)) {
						forecastConditions = true;
						// A new ForecastInfo starts at each forecast block, so the values of
						// different days never mix.
						forecastInfo = new ForecastInfo();
					}

					// The flag is set on the block's own start tag, so the checks below also see
					// that tag, but no block name matches a child name.
					if (currentConditions) {
						if ("condition".equalsIgnoreCase(tagName)) {
							// getAttributeValue(0) needs at least one attribute; a matching tag
							// without attributes throws, and the whole result becomes null.
							retVal.setCondition(xmlPullParser.getAttributeValue(0));
						} else if ("temp_f".equalsIgnoreCase(tagName)) {
							retVal.setTempF(xmlPullParser.getAttributeValue(0));
						} else if ("temp_c".equalsIgnoreCase(tagName)) {
							retVal.setTempC(xmlPullParser.getAttributeValue(0));
						} else if ("humidity".equalsIgnoreCase(tagName)) {
							retVal.setHumidity(xmlPullParser.getAttributeValue(0));
						} else if ("icon".equalsIgnoreCase(tagName)) {
							// The icon attribute is a path, so the host is added in front to make
							// an absolute address.
							retVal.setIcon("http://www.google.com" + xmlPullParser.getAttributeValue(0));
						} else if ("wind_condition".equalsIgnoreCase(tagName)) {
							retVal.setWind(xmlPullParser.getAttributeValue(0));
						}
					}

					// The icon and condition tags exist in both blocks, and the flags decide
					// whether the current conditions or the forecast receives them.
					if (forecastConditions && forecastInfo != null) {
						if ("day_of_week".equalsIgnoreCase(tagName)) {
							forecastInfo.setDayOfWeek(xmlPullParser.getAttributeValue(0));
						} else if ("low".equalsIgnoreCase(tagName)) {
							forecastInfo.setLow(xmlPullParser.getAttributeValue(0));
						} else if ("high".equalsIgnoreCase(tagName)) {
							forecastInfo.setHigh(xmlPullParser.getAttributeValue(0));
						} else if ("icon".equalsIgnoreCase(tagName)) {
							forecastInfo.setIcon("http://www.google.com" + xmlPullParser.getAttributeValue(0));
						} else if ("condition".equalsIgnoreCase(tagName)) {
							forecastInfo.setCondition(xmlPullParser.getAttributeValue(0));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xmlPullParser.getName();

					if ("current_conditions".equalsIgnoreCase(tagName)) {
						currentConditions = false;
					} else if ("forecast_conditions".equalsIgnoreCase(tagName)) {
						forecastConditions = false;
						// A forecast is added only when its block closes; a block cut short by an
						// error is lost along with the whole result.
						retVal.addForecast(forecastInfo);
					} else if ("weather".equalsIgnoreCase(tagName)) {
						keepParsing = false;
					}
					break;
				}

				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// Discards anything parsed so far, so callers get either a complete result or null.
			retVal = null;
		} finally {
			try {
				// Errors while closing the stream are ignored so that they cannot replace the
				// result.
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
		return retVal;
	}
}
