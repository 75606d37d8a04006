/*
 * Formats the current time as text and checks a string against one fixed date-time pattern. Each
 * method builds its own SimpleDateFormat, so no formatter is shared between calls.
 */
package com.tordatra.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	public static String getIsoTimestamp(){		

		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// an unknown time zone id falls back to GMT
		df.setTimeZone(TimeZone.getTimeZone("OneLetterISO8601TimeZone"));
		return df.format(now);
	}
	
	/**
	 * The Z is literal text, so the time is shifted to GMT+4 but still ends in Z; 10:00 UTC prints
	 * as T14:00:00Z.
	 */
	private static String formatGmt4(Date d) {
	    DateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	    fmtOut.setTimeZone(TimeZone.getTimeZone("GMT+4"));
	    return fmtOut.format(d);
	}
	
	public static void printTime(String[] args) {
	    System.out.println("time: " + getGmt4Timestamp());
	}
	
	/**
	 * The default parser is lenient, so out-of-range fields such as month 13 roll over instead of
	 * failing, and text after the seconds is ignored.
	 */
	public static boolean isValidIsoDateTime(String date) { 
		// expected form: "2011-12-03T10:15:30"
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
		try { 
			format.parse(date);

		} catch (ParseException e) { 
			e.printStackTrace();
			return false; 
		} 
		 return true;
	}	
	
	/**
	 * Uses the device's default time zone, unlike the two timestamp methods above.
	 */
	public static String getDateStamp(){		
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
		return sdf.format(new Date());
	}

	public static String getGmt4Timestamp() {
	    return formatGmt4(new Date());
	}
}
