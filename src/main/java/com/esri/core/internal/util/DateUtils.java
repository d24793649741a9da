package com.esri.core.internal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class containing operations for Date
 * and Calendar objects.
 */
public final class DateUtils
{
	public static final String DATE_FORMAT =
		"yyyy-MM-dd'T'HH:mm:ssZ";

	/**
	 * Returns the millis from the specified object.
	 * Input is expected to be a Date, Calendar, String or Long object.
	 * @param o date object
	 * @return millis, or Long.MIN_VALUE if not convertible
	 */
	public static long toMillis(Object o)
	{
		long result = Long.MIN_VALUE;
		if ((o != null)) {
			if (o instanceof Date) {
				result = (((Date)o).getTime());
			}
			else if (o instanceof Calendar) {
				result = (((Calendar)o).getTimeInMillis());
			}
			else if (o instanceof String) {
				try {
					Date d = new Date((String)o);
					result = (d.getTime());
				} catch (IllegalArgumentException e) {
					// Not a date the legacy parser reads: not convertible.
				}
			}
			else if (o instanceof Long) {
				result = ((Long)o).longValue();
			}
		}
		return result;
	}

	/**
	 * Returns a formatted date value using the format yyyy-MM-dd'T'HH:mm:ssZ.
	 * @param d date value in millis
	 * @return formatted date expression
	 */
	public static String format2(Long d)
	{
		String result = null;
		if (d != null)
			result = format3(new Date(d.longValue()));
		return result;
	}

	/**
	 * Returns a formatted date value using the format yyyy-MM-dd'T'HH:mm:ssZ.
	 * @param d Date value
	 * @return formatted date expression
	 */
	public static String format3(Date d)
	{
		String result = null;
		if (d != null)
			result = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(d);
		return result;
	}
}
