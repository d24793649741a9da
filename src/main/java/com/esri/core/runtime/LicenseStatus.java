package com.esri.core.runtime;

/** 
 * Enumeration represents licence status. 
 */
public enum LicenseStatus {

	/** 
	 * Invalid license.
	 */
	INVALID,

	/** 
	 * This license has been expired.
	 */
	EXPIRED, 

	/** 
	 * This clientId requires login to validate license.
	 */
	LOGIN_REQUIRED,

	/** 
	 * This license is valid.
	 */
	VALID
	
	;
	
	/**
	 * Codes 0 and 1 both map to INVALID. Any other code outside 0 to 4 returns null.
	 */
	static LicenseStatus fromCode(int code) {
		LicenseStatus status = null;
		switch(code) {
		case 0:
			status = INVALID;
			break;
		case 1:
			status = INVALID;
			break;
		case 2:
			status = EXPIRED;
			break;
		case 3:
			status = LOGIN_REQUIRED;
			break;
		case 4:
			status = VALID;
			break;
		}
		return status;
	}
	
}
