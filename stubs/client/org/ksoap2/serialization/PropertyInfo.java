// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (not served here),
// written from the calls in Api/WebService.java: one named request parameter.
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;
    // Kept but not written: values go out as plain text, which ASP.NET parses by its own signature.
    private Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
