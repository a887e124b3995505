// Stand-in for ksoap2-android's SoapObject (ksoap2 is not served): the request element of a
// SOAP call, its namespace, name and ordered properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** ksoap2's form: Name{prop=value; prop2=value2; } */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
