package com.esri.android.map.popup;

import com.esri.core.map.FeatureType;
import com.esri.core.map.popup.FieldFormat;

import java.text.ParseException;
import java.util.Date;

/**
 * Formats the dates of the popup's date fields.
 */
final class DateFormatter {

	private DateFormatter() {
	}

	/**
	 * Formats milliseconds with the field's format, or with the popup's default date format when
	 * the field has none or its format fails.
	 */
	static String formatDate(FeatureType type, long millis, FieldFormat format) {
		Date date = new Date(millis);
		if (format != null) {
			try {
				return format.format(date);
			} catch (ParseException e) {
				// falls back to the default format
			}
		}
		return ValueFormatter.DATE_FORMAT.format(date);
	}
}
