/*
 * Maps each network analysis unit to the code string used by the service and sorts units into time
 * units and linear units, where linear means any unit except UNKNOWN and the four time units.
 */
package com.esri.core.tasks.na;

/**
 * Units used by network analysis parameters, covering both linear and time
 * units.
 */
public enum NAUnit {

	UNKNOWN("esriUnknownUnits"), FEET("esriNAUFeet"), MILES("esriNAUMiles"), METERS(
			"esriNAUMeters"), KILOMETERS("esriNAUKilometers"), NAUTICAL_MILES(
			"esriNAUNauticalMiles"), DECIMAL_DEGREES("esriNAUDecimalDegrees"), MINUTES(
			"esriNAUMinutes"), HOURS("esriNAUHours"), SECONDS("esriNAUSeconds"), DAYS(
			"esriNAUDays"), INCHES("esriNAUInches"), MILLIMETERS(
			"esriNAUMillimeters"), CENTIMETERS("esriNAUCentimeters"), DECIMETERS(
			"esriNAUDecimeters"), YARDS("esriNAUYards");

	private String code;

	private NAUnit(String code) {
		this.code = code;
	}

	/**
	 * Compares the code against every constant in order; a code that matches none, including null,
	 * yields UNKNOWN rather than null.
	 */
	public static NAUnit fromCode(String code) {
		for (NAUnit iter : NAUnit.values()) {
			if (iter.code.equals(code))
				return iter;
		}
		return UNKNOWN;
	}

	/**
	 * Uses declaration order, so 0 is UNKNOWN and 1 is FEET; a negative or too-large index returns
	 * null, and reordering the constants changes every mapping.
	 */
	static NAUnit fromIndex(int index) {
		NAUnit[] values = NAUnit.values();
		return (index >= 0 && index < values.length) ? values[index] : null;
	}

	/**
	 * DECIMAL_DEGREES and the metric and imperial lengths count as linear here because only
	 * UNKNOWN and the time units are excluded.
	 */
	static boolean isLinearUnit(NAUnit naunit) {
		return naunit != NAUnit.UNKNOWN && !isTimeUnit(naunit);
	}

	static boolean isTimeUnit(NAUnit naunit) {
		return naunit == NAUnit.HOURS || naunit == NAUnit.MINUTES
				|| naunit == NAUnit.SECONDS || naunit == NAUnit.DAYS;
	}

}
