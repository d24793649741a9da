/*
 * A stand-in for the ksoap2-android library (org.ksoap2, not served by Maven Central): the SOAP 1.1
 * envelope that the app's WebServiceUtil builds. Only the members the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    /** the request body (a SoapObject) */
    public Object bodyOut;
    /** the parsed response body (a SoapObject) */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
