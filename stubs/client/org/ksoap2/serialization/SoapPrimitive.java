// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served here),
// written from the calls in Api/WebService.java: the text of a <MethodResult> element.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
