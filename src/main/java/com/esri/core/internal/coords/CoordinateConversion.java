/*
 * Lists coordinate conversion directions, each with an integer code. Codes 1 to 8 convert from a
 * notation to points, and codes 21 to 28 convert points back; each reverse code is its counterpart
 * plus 20. fromCode scans the values and returns null for an unknown code, such as 9.
 */
package com.esri.core.internal.coords;

public enum CoordinateConversion {
	DEGREES_DECIMAL_MINUTES_TO_POINTS(1), DECIMAL_DEGREES_TO_POINTS(2), DEGREES_MINUTUES_SECONDS_TO_POINT(3), GARS_TO_POINTS(
			4), GEOREF_TO_POINTS(5), MGRS_TO_POINTS(6), USNG_TO_POINTS(7), UTM_TO_POINTS(8), POINTS_TO_DEGREES_DECIMAL_MINUTES(
			21), POINTS_TO_DECIMAL_DEGREES(22), POINTS_TO_DEGREES_MINUTES_SECONDS(23), POINTS_TO_GARS(24), POINTS_TO_GEOREF(
			25), POINTS_TO_MGRS(26), POINTS_TO_USNG(27), POINTS_TO_UTM(28);

	private int code;

	private CoordinateConversion(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static CoordinateConversion fromCode(int code) {
		for (CoordinateConversion conversionType : CoordinateConversion
				.values()) {
			if (conversionType.getCode() == code)
				return conversionType;
		}

		return null;
	}
}
