/*
 * Formats epoch milliseconds as a zero-padded month, day and four-digit year, separated by ". ",
 * in the default time zone.
 */
package com.obdalix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM. dd. yyyy");
	
	public static String formatDate(long timemillis){
		
		return dateFormat.format(new Date(timemillis));
	}
}
