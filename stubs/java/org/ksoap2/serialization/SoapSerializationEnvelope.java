// Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2 is not served): writes the
// SOAP 1.1 request for a SoapObject and reads the answer's first value as a SoapPrimitive.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Every caller sets it: the request is written .NET style, its parameters in the method's namespace. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first value of the answer's response element, null when it is empty or nil. */
    public Object getResponse() {
        return response;
    }

    /** Writes the request envelope; null values go as xsi:nil, others with their xsi:type. */
    public void write(Writer w) throws IOException {
        w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        w.write("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD + "\" xmlns:v=\"" + ENV + "\">");
        w.write("<v:Header /><v:Body>");
        w.write("<" + bodyOut.name + " xmlns=\"" + escape(bodyOut.namespace) + "\">");
        for (int i = 0; i < bodyOut.names.size(); i++) {
            String name = bodyOut.names.get(i);
            Object value = bodyOut.values.get(i);
            if (value == null) {
                w.write("<" + name + " i:nil=\"true\" />");
            } else {
                w.write("<" + name + " i:type=\"d:" + xsdType(value) + "\">" + escape(value.toString()) + "</" + name + ">");
            }
        }
        w.write("</" + bodyOut.name + "></v:Body></v:Envelope>");
    }

    /**
     * Reads an answer envelope. A SOAP Fault becomes an IOException with its faultstring; a
     * document that is not a SOAP envelope an XmlPullParserException.
     */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        response = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        int event;
        do {
            event = p.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("SOAP Body not found");
            }
        } while (event != XmlPullParser.START_TAG || !"Body".equals(p.getName()) || !ENV.equals(p.getNamespace()));

        if (p.nextTag() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("Empty SOAP Body");
        }
        if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
            String faultString = null;
            while (p.next() != XmlPullParser.END_TAG || !"Fault".equals(p.getName())) {
                if (p.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) {
                    faultString = p.nextText();
                }
            }
            throw new IOException("SOAP Fault: " + faultString);
        }
        if (p.nextTag() == XmlPullParser.START_TAG && !"true".equals(p.getAttributeValue(XSI, "nil"))) {
            response = new SoapPrimitive(p.nextText());
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        return "string";
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
