// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served here), written from the
// calls in Api/WebService.java: a SOAP 1.1 envelope around one request object.
package org.ksoap2;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    public Object bodyOut;
    public Object bodyIn;

    // Only SOAP 1.1 (VER11) is written, whatever the version.
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole request document. */
    public abstract String toXml();

    /** Reads a response document into bodyIn; throws on a SOAP Fault. */
    public abstract void parse(InputStream in) throws IOException, SAXException, ParserConfigurationException;
}
