/*
 * Maps each travel direction relative to facilities to its service string, which toString returns
 * and fromValue matches exactly.
 */
package com.esri.core.tasks.na;

/**
 * Enumerates the travel directions relative to facilities for NA services. 
 */

public enum TravelDirection  {
	FROM_FACILITY("esriNATravelDirectionFromFacility"),
	TO_FACILITY("esriNATravelDirectionToFacility"),
	SERVER_DEFAULT("default");
	
	String label;
	TravelDirection(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public static TravelDirection fromValue(String value) {
		for (TravelDirection type : TravelDirection.values()) {
			if (type.label.equals(value)) {
				return type;
			}
		}
		
		// Unmatched strings, such as a differently cased label, give null.
		return null;
	}
}
