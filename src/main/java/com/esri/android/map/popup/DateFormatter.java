package com.esri.android.map.popup;

import com.esri.core.map.FeatureType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the dates of the popup's date fields.
 */
final class DateFormatter {

	private DateFormatter() {
	}

	/**
	 * Formats milliseconds with the field's date pattern, or with the popup's default date format
	 * when the field has none or the pattern is not valid.
	 */
	static String formatDate(FeatureType type, long millis, String pattern) {
		Date date = new Date(millis);
		if (pattern != null && pattern.length() > 0) {
			try {
				return new SimpleDateFormat(pattern).format(date);
			} catch (IllegalArgumentException e) {
				// falls back to the default format
			}
		}
		return ValueFormatter.DATE_FORMAT.format(date);
	}
}
