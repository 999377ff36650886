// Stand-in for the Box SDK's base model (the SDK isn't served): a serializable map of properties.
package com.box.androidsdk.content.b;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class v implements Serializable {

    protected final HashMap<String, Object> properties = new HashMap<String, Object>();

    public v() {
    }

    public v(Map<String, Object> map) {
        properties.putAll(map);
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public String getString(String key) {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }
}
