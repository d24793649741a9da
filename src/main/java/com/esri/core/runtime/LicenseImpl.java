/*
 * Wraps native licensing calls and turns their integer results into LicenseLevel and LicenseStatus
 * values through each enum's fromCode mapping. Only validateClientId keeps state, storing its last
 * result in clientIdValid.
 */
package com.esri.core.runtime;

import com.esri.core.portal.PortalLicense;

import java.util.Date;

public final class LicenseImpl {

    private native String nativeGenerateLicenseInfo(boolean generateSuggestedLicense, long reserved);
    private native int nativeGetLicenseLevel();
    private native boolean nativeIsClientIdValid(String clientId);
    private native int nativeIsExtensionLicenseStringValid(String[] extensionLicenseString);
    private native int nativeIsLicenseInfoValid(String licenseInfo);
    private native int nativeIsLicenseStringValid(String licenseString);
    private native void nativeUnlicense();
    private native long nativeGetExpiry();

    /**
     * Codes 0, 1 and 2 map to DEVELOPER, BASIC and STANDARD; any other code yields null.
     */
    public LicenseLevel getLicenseLevel() {
        return LicenseLevel.fromCode(nativeGetLicenseLevel());
    }

    public String generateLicenseInfo(boolean generateSuggestedLicense, long reserved) {
        return nativeGenerateLicenseInfo(generateSuggestedLicense, reserved);
    }

    /**
     * A null license returns INVALID without a native call; otherwise only its license string is
     * checked.
     */
    public LicenseStatus validateLicenseInfo(PortalLicense licenseInfo) {
        LicenseStatus status = LicenseStatus.INVALID;
        if (licenseInfo != null) {
            status = LicenseStatus.fromCode(nativeIsLicenseInfoValid(licenseInfo.getLicenseString()));
        }
        return status;
    }

    /**
     * Native codes 0 and 1 both become INVALID, 2 EXPIRED, 3 LOGIN_REQUIRED and 4 VALID; any other
     * code yields null.
     */
    public LicenseStatus validateLicenseString(String licenseString) {
        LicenseStatus status = LicenseStatus.INVALID;
        status = LicenseStatus.fromCode(nativeIsLicenseStringValid(licenseString));
        return status;
    }

    public LicenseStatus validateExtensionLicenseString(String[] extensionLicenseString) {
        LicenseStatus status = LicenseStatus.INVALID;
        status = LicenseStatus.fromCode(nativeIsExtensionLicenseStringValid(extensionLicenseString));
        return status;
    }

    private boolean clientIdValid = false;

    /**
     * The boolean is mapped only to VALID or INVALID, never to EXPIRED or LOGIN_REQUIRED.
     */
    public LicenseStatus validateClientId(String clientId) {
        clientIdValid = nativeIsClientIdValid(clientId);
        return clientIdValid? LicenseStatus.VALID: LicenseStatus.INVALID;
    }

    /**
     * The native value is read as milliseconds since the epoch, which is what the Date constructor
     * takes.
     */
    public Date getExpiry() {
        return new Date(nativeGetExpiry());
    }

    public void unlicense() {
        nativeUnlicense();
    }

}
