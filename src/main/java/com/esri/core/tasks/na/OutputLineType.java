/*
 * Maps each output line type to the service string that toString returns, and fromValue maps such
 * a string back to its constant.
 */
package com.esri.core.tasks.na;

/**
 * Enumerates the list of output line types available for NA services. 
 */

public enum OutputLineType {
	NONE("esriNAOutputLineNone"),
	STRAIGHT("esriNAOutputLineStraight"),
	TRUE_SHAPE("esriNAOutputLineTrueShape"),
	TRUE_SHAPE_WITH_MEASURE("esriNAOutputLineTrueShapeWithMeasure");
	
	String label;
	OutputLineType(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public static OutputLineType fromValue(String value) {
		for (OutputLineType type : OutputLineType.values()) {
			if (type.label.equals(value)) {
				return type;
			}
		}
		
		// Unknown or null strings give null, not an exception.
		return null;
	}
}
