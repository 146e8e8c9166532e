// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served
// here), written from the calls in Api/WebService.java: writes the SoapObject as a SOAP 1.1
// request and reads the <MethodResult> text of the answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Parameters in the method's namespace (ASP.NET); otherwise in no namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The result text; throws when the answer had no (or an empty) result. */
    public Object getResponse() {
        // Throws when there is no result, where ksoap2 returns null; a SOAP Fault is thrown
        // earlier here, by parse, while ksoap2 keeps it in bodyIn and getResponse throws it as a
        // SoapFault.
        if (bodyIn == null) {
            throw new IllegalStateException("SOAP response has no result");
        }
        return bodyIn;
    }

    @Override
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS)
                .append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body><")
                .append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (PropertyInfo property : request.getProperties()) {
            xml.append('<').append(property.getName());
            if (!dotNet) {
                xml.append(" xmlns=\"\"");
            }
            if (property.getValue() == null) {
                xml.append(" xsi:nil=\"true\"/>");
            } else {
                xml.append('>').append(escape(property.getValue().toString()))
                        .append("</").append(property.getName()).append('>');
            }
        }
        return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    @Override
    public void parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        Element method = body == null ? null : element(body.getFirstChild());
        if (method == null) {
            throw new IOException("SOAP response has no body");
        }
        if (SOAP_NS.equals(method.getNamespaceURI()) && "Fault".equals(method.getLocalName())) {
            Node faultString = method.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP Fault: " + (faultString == null ? "" : faultString.getTextContent()));
        }
        bodyIn = null;
        for (Element child = element(method.getFirstChild()); child != null; child = element(child.getNextSibling())) {
            // Only the first element named ...Result is read, as plain text; ksoap2 would also
            // turn a structured result into a SoapObject.
            if (child.getLocalName().endsWith("Result")) {
                String text = child.getTextContent();
                bodyIn = text.isEmpty() ? null : new SoapPrimitive(text);
                break;
            }
        }
    }

    private static Element element(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
