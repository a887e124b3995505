// Stand-in for ksoap2-android's SoapEnvelope (ksoap2 is not served): only the version constant
// the app uses. The SOAP 1.1 writing and reading is in SoapSerializationEnvelope.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, ksoap2's value. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
}
