/*
 * A stand-in for ksoap2-android's HttpTransportSE (not served by Maven Central): writes the request
 * envelope as SOAP 1.1 XML, POSTs it to the service URL and parses the reply into SoapObjects.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] body = write(envelope).getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        c.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        try {
            envelope.bodyIn = read(in);
        } finally {
            in.close();
        }
    }

    private static String write(SoapEnvelope envelope) throws IOException {
        SoapObject req = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        StringWriter w = new StringWriter();
        XmlSerializer s = Xml.newSerializer();
        s.setOutput(w);
        s.startDocument("UTF-8", null);
        s.setPrefix("v", SoapEnvelope.ENV);
        s.startTag(SoapEnvelope.ENV, "Envelope").startTag(SoapEnvelope.ENV, "Body");
        s.setPrefix(dotNet ? "" : "n0", req.getNamespace());
        s.startTag(req.getNamespace(), req.getName());
        for (int i = 0; i < req.getPropertyCount(); i++) {
            String ns = dotNet ? req.getNamespace() : "";
            Object v = req.getProperty(i);
            s.startTag(ns, req.getPropertyName(i)).text(v == null ? "" : v.toString()).endTag(ns, req.getPropertyName(i));
        }
        s.endTag(req.getNamespace(), req.getName());
        s.endTag(SoapEnvelope.ENV, "Body").endTag(SoapEnvelope.ENV, "Envelope");
        s.endDocument();
        return w.toString();
    }

    /** parses the first element inside soap:Body; a soap:Fault is thrown as an IOException */
    private static SoapObject read(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
                p.nextTag();
                String ns = p.getNamespace(), name = p.getName();
                Object v = value(p);
                SoapObject o = v instanceof SoapObject ? (SoapObject) v : new SoapObject(ns, name);
                if ("Fault".equals(o.getName())) {
                    throw new IOException(String.valueOf(o.getProperty("faultstring")));
                }
                return o;
            }
        }
        throw new XmlPullParserException("no SOAP Body in the response");
    }

    /** an element with child elements becomes a SoapObject; a leaf becomes its text */
    private static Object value(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                o.addProperty(p.getName(), value(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return o.getPropertyCount() > 0 ? o : text.toString();
    }
}
