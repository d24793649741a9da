package com.esri.core.runtime;

/** 
 * Enumeration represents the level a license is valid for. 
 */
public enum LicenseLevel {

	/** 
	 * Developer license level.
	 */
	DEVELOPER,

	/** 
	 * Basic license level.
	 */
	BASIC, 

	/** 
	 * Standard license level.
	 */
	STANDARD
	
	;
	
	/**
	 * Codes other than 0, 1 and 2 return null, not a default level.
	 */
	static LicenseLevel fromCode(int code) {
		LicenseLevel licenseLevel = null;
		switch (code) {
		case 0:
			licenseLevel = DEVELOPER;
			break;
		case 1:
			licenseLevel = BASIC;
			break;
		case 2:
			licenseLevel = STANDARD;
			break;
		}
		return licenseLevel;
	}
}
