/*
 * Formats a Date as English day, date and time in GMT, then removes the literal zone label from
 * the text.
 */
package ch.post.it.epof.android.client.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a date as a GMT date string without the trailing zone name.
 * 
 */
public class DateConverter {
	
	public static String epochToDate(Date timeDate)
	{
		// Locale.ENGLISH keeps day and month abbreviations English on any device locale, and the
		// quoted 'GMT' is literal text rather than a zone pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
	            "E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
		TimeZone tz = TimeZone.getTimeZone("GMT"); 
	    dateFormat.setTimeZone(tz);
	    
	    Calendar calendar = new GregorianCalendar(tz); 
	    calendar.setTimeInMillis(timeDate.getTime());
	    
	    String date = dateFormat.format(timeDate);
	    // For epoch 0 the text "Thu, 01 Jan 1970 00:00:00 GMT" becomes "Thu, 01 Jan 1970 00:00:00
	    // " with its trailing space kept.
	    date = date.replace("GMT", "");
		return date;
	}
	
}
