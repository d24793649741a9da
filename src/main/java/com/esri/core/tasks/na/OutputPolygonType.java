/*
 * Maps output polygon types to the service strings that toString returns; fromValue reverses the
 * mapping by exact, case-sensitive match.
 */
package com.esri.core.tasks.na;

/**
 * Enumerates the output polygon types available for NA services. 
 */

public enum OutputPolygonType {
	NONE("esriNAOutputPolygonNone"),
	SIMPLIFIED("esriNAOutputPolygonSimplified"),
	DETAILED("esriNAOutputPolygonDetailed"),
	/**
	 * SERVER_DEFAULT's label is the plain string "default", so fromValue("default") returns it.
	 */
	SERVER_DEFAULT("default");
	
	String label;
	OutputPolygonType(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public static OutputPolygonType fromValue(String value) {
		for (OutputPolygonType type : OutputPolygonType.values()) {
			if (type.label.equals(value)) {
				return type;
			}
		}
		
		return null;
	}
}
