package com.esri.core.portal;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.runtime.LicenseImpl;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Portal license information.
 */
public class PortalLicense {
	private static final String EXP_DATE_KEY = "expDate";
    private LicenseImpl licenseImpl;
    /**
     * Stays 0 when parse is never called or the JSON has no expDate.
     */
    private long expirationDate = 0;
    private PortalInfo portalInfo = null;
    private String licenseString;
    
    
    /**
     * License tied to portal info. Its string is generated on the first getLicenseString call.
     */
    PortalLicense(PortalInfo portalInfo) {
    	this.portalInfo = portalInfo;
    }
    
    private PortalLicense(String licenseString)  {
    	
    	// The non-empty "Invalid" keeps getLicenseString from ever generating a license for this
    	// instance.
    	if (licenseString == null || licenseString.isEmpty()){
    		this.licenseString = "Invalid";
    		return;
    	}
    	
    	this.licenseString = licenseString;
    }


	/**
	 * Only expDate is stored. Other keys do not change the license.
	 */
	void parse(JsonParser parser) throws Exception {
		if (!EsriJsonUtils.atObjectStart(parser))
			return;

		parser.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
		parser.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);

		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String key = parser.getCurrentName();
			parser.nextToken();
			if (key.equals(EXP_DATE_KEY)) {
				expirationDate = parser.getLongValue();
			} else {
				parser.skipChildren();
			}
		}
	}

    /**
     * Returns the encoded license string. If none is set yet, it is generated
     * from the portal info and the expiration date.
     * 
     * @return the encoded license string
     */
    public String getLicenseString() { 
    	// Generated once and then kept in licenseString, so a later parse no longer changes the
    	// returned string.
    	if (licenseString == null || licenseString.length() == 0) {
    		this.licenseString = getLicenseImpl().generateLicenseInfo(isPortalLicensed(), expirationDate);
    	}
    	return licenseString; 
    }
    
    
    /**
     * Creates a PortalLicense from an encoded license string.
     * A null or empty string gives the license string "Invalid".
     * 
     * @param encodedString The encoded string.
     * @return The custom PortalLicense.
     */
    public static PortalLicense fromString(String encodedString) {
    	return new PortalLicense(encodedString);
    }
    
    private boolean isPortalLicensed() {
    	// Without portal info the license is generated as not portal-licensed.
    	if (portalInfo == null)
    		return false;
    	
    	return portalInfo.isPortal();
    }
    
    private LicenseImpl getLicenseImpl() {
    	if (licenseImpl == null) {
    		licenseImpl = new LicenseImpl();
    	}
    	return licenseImpl;
    }
}
