package com.esri.core.map;

/**
 * A field domain that is inherited rather than defined directly, identified
 * by its domain name.
 */
public class InheritedDomain extends Domain {

    static final String INHERITED_NAME = "inherited";

    private static final long SERIAL_VERSION_UID = 1L;

    public InheritedDomain(String domainName) {
        this.domainName = domainName;
    }

    public InheritedDomain() {
    }

    /**
     * Always returns INHERITED_NAME, whatever name the constructor received; that name is kept
     * only in domainName.
     */
    public String getDomainName2() {
        return INHERITED_NAME;
    }

    @Override
    public String toString() {
        return "InheritedDomain [domainName=" + domainName + "]";
    }
}
