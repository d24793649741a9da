/*
 * A stand-in for ksoap2-android's SoapSerializationEnvelope (not served by Maven Central).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** parameters are written in the method's namespace, as .NET services expect */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** the first value of the response element, or null when there is none */
    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject in = (SoapObject) bodyIn;
        return in.getPropertyCount() == 0 ? null : in.getProperty(0);
    }
}
