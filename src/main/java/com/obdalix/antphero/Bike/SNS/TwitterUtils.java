/*
 * Helpers for the Twitter client: reading an HTTP response into a string, decoding two HTML
 * entities, building a URL-encoded query string, and parsing created_at dates with a hand-written
 * fallback. Every member is static.
 */
package com.obdalix.antphero.Bike.SNS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class TwitterUtils {

	/**
	 * Matches the created_at form, for example Wed Aug 27 13:08:45 +0000 2008.
	 */
	public static final DateFormat createdAtFormat = new SimpleDateFormat(
			"E MMM d HH:mm:ss Z yyyy");

	public static final DateFormat rfcDateFormat = new SimpleDateFormat(
			"E, d MMM yyyy HH:mm:ss Z");

	public static final DateFormat rfcShortYearFormat = new SimpleDateFormat(
			"E, dd MMM yy HH:mm:ss Z");

	public static final DateFormat shortDateFormat = new SimpleDateFormat(
			"h:mm a MMM d");

	private static boolean loggingEnabled = false;

	public static String readStream(InputStream is) throws IOException {

		// The reader decodes with the platform default charset through an 8192-character buffer.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		while ((line = reader.readLine()) != null) {
			// Line breaks become \n, and one is added after the last line too, so a body of a
			// yields a\n.
			sb.append(line + "\n");
		}
		try {
			reader.close();
		} catch (Exception e) {}
		reader = null;
		return sb.toString();
	}

	/**
	 * Only &lt; and &gt; are decoded. Other entities such as &amp; are left as they are.
	 */
	public static String unescapeHtml(String str) {

		str = str.replace("&lt;", "<");
		str = str.replace("&gt;", ">");
		return str;
	}

	/**
	 * Appends the parameters to the url as a URL-encoded query string.
	 */
	public static String buildQueryUrl(String url, List terms) {

		Iterator iterator = null;
		StringBuffer query = new StringBuffer();
		query.append(url);
		// An empty list leaves the URL unchanged. Otherwise the inner loop consumes every term, so
		// the question mark is added once. For example, status=hi there and lat=35.0 give
		// url?status=hi+there&lat=35.0.
		for (iterator = terms.iterator(); iterator.hasNext();) {
			query.append("?");
			for (; iterator.hasNext();) {
				QueryParam param = (QueryParam) iterator.next();
				query.append(param.getName());
				query.append("=");
				Object value = param.getValue();
				// A null value yields name= with nothing after it.
				if (value != null) {
					String valueStr = value.toString();
					try {
						valueStr = URLEncoder.encode(valueStr, "UTF-8");
					} catch (UnsupportedEncodingException e) {}
					query.append(valueStr);
				}
				if (iterator.hasNext()) {
					query.append("&");
				}
			}
		}
		return query.toString();
	}

	public static final Date parseDate(String date) {

		Date parsed = null;
		try {
			parsed = createdAtFormat.parse(date);
		} catch (ParseException pe) {
			// When the formatter rejects the text, the manual splitter is tried; text that it also
			// cannot split throws instead of returning null.
			parsed = parseLegacyDate(date);
		}
		return parsed;
	}

	/**
	 * Parses a date by splitting it into fields by hand, for when the
	 * formatter fails.
	 */
	private static final Date parseLegacyDate(String date) {

		// Expects the created_at field order: [1] month, [2] day, [3] time and [5] year, while the
		// zone at [4] is not read. Tracing Wed Aug 27 13:08:45 +0000 2008 gives year 108, month 7,
		// day 27 and time 13, 8, 45.
		String[] pieces = date.split(" ");
		int year = Integer.parseInt(pieces[5]) - 1900;
		int month = parseMonth(pieces[1]);
		int day = Integer.parseInt(pieces[2]);
		String[] time = pieces[3].split(":");
		int hour = Integer.parseInt(time[0]);
		int minute = Integer.parseInt(time[1]);
		int second = Integer.parseInt(time[2]);
		Date d = new Date(year, month, day, hour, minute, second);
		long millis = d.getTime();
		// The Date is built in the default time zone, then shifted by that zone's offset at that
		// instant.
		long offset = TimeZone.getDefault().getOffset(millis);
		return new Date(millis + offset);
	}

	/**
	 * Maps a three-letter month abbreviation to its zero-based index,
	 * defaulting to 0.
	 */
	private static final int parseMonth(String month) {

		// Matching ignores case, so AUG and aug both give 7, while an unrecognised name such as
		// xyz gives the same 0 as January.
		int imonth = 0;
		if (month.equalsIgnoreCase("jan"))
			imonth = 0;
		else if (month.equalsIgnoreCase("feb"))
			imonth = 1;
		else if (month.equalsIgnoreCase("mar"))
			imonth = 2;
		else if (month.equalsIgnoreCase("apr"))
			imonth = 3;
		else if (month.equalsIgnoreCase("may"))
			imonth = 4;
		else if (month.equalsIgnoreCase("jun"))
			imonth = 5;
		else if (month.equalsIgnoreCase("jul"))
			imonth = 6;
		else if (month.equalsIgnoreCase("aug"))
			imonth = 7;
		else if (month.equalsIgnoreCase("sep"))
			imonth = 8;
		else if (month.equalsIgnoreCase("oct"))
			imonth = 9;
		else if (month.equalsIgnoreCase("nov"))
			imonth = 10;
		else if (month.equalsIgnoreCase("dec"))
			imonth = 11;
		return imonth;
	}

}
