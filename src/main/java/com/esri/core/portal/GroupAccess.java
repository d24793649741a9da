/*
 * Maps group access strings to constants: toString returns the string, and fromValue matches it
 * exactly, giving null for null or unmatched input.
 */
package com.esri.core.portal;

import java.util.EnumSet;

/**
 * How a group membership is defined/validated for an instance of the
 * PortalGroup class.
 * 
 */
public enum GroupAccess {
	PRIVATE ("private"), 
	SHARED("shared"), 
	ORGANIZATION("org"),
	PUBLIC("public");
	
	@Override
	public String toString(){
	    return value;
	}
	
	String value;
	
	GroupAccess(String value) {
		this.value = value;
	}
	
	static GroupAccess fromValue(String value, boolean legacySharing) {
		if (value != null){
			for (GroupAccess access: EnumSet.allOf(GroupAccess.class)){
				if (access.toString().equals(value))
					return access;
			}
			// Under legacy sharing, "ORGANIZATION" in any letter case also maps to ORGANIZATION.
			if (legacySharing && value.equalsIgnoreCase("ORGANIZATION")) {
				return ORGANIZATION;
			}
		}
		
		return null;
	}
}
