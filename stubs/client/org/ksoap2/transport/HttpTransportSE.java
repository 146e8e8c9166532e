// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served here), written
// from the calls in Api/WebService.java: POSTs a SOAP 1.1 envelope over HttpURLConnection.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;

public class HttpTransportSE {
    private static final int DEFAULT_TIMEOUT_MS = 20000;

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, DEFAULT_TIMEOUT_MS);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Sends the envelope's request and reads the answer into it; throws on a fault or HTTP error. */
    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, SAXException, ParserConfigurationException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(request.length);
            // Unlike the library, which sends soapAction unchanged, this stub wraps it in quotes.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    envelope.parse(in);
                }
                return;
            }
            InputStream error = connection.getErrorStream();
            if (code == HttpURLConnection.HTTP_INTERNAL_ERROR && error != null) {
                try (InputStream in = error) {
                    envelope.parse(in); // throws the SOAP Fault
                }
            }
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " from " + url);
        } finally {
            connection.disconnect();
        }
    }
}
