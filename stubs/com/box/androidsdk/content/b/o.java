// Stand-in for the Box SDK's folder model (the SDK isn't served).
package com.box.androidsdk.content.b;

import java.util.HashMap;
import java.util.Map;

public class o extends q {

    public o(Map<String, Object> map) {
        super(map);
        properties.put("type", "folder");
    }

    /**
     * A folder known by its id only.
     */
    public static o a(String id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        return new o(map);
    }
}
