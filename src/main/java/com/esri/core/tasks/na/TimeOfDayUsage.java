/*
 * Pairs each time-of-day usage with the service string that toString returns; fromValue does the
 * reverse lookup in declaration order.
 */
package com.esri.core.tasks.na;

/**
 * Enumerates how the time of day is used. 
 */

public enum TimeOfDayUsage  {
	START_TIME("esriNATimeOfDayUseAsStartTime"),
	END_TIME("esriNATimeOfDayUseAsEndTime"),
	NOT_USED("esriNATimeOfDayNotUsed"),
	SERVER_DEFAULT("default");
	
	String label;
	TimeOfDayUsage(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public static TimeOfDayUsage fromValue(String value) {
		for (TimeOfDayUsage type : TimeOfDayUsage.values()) {
			if (type.label.equals(value)) {
				return type;
			}
		}
		
		// No match, including a null value, returns null.
		return null;
	}
}
