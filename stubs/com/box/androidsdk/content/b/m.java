// Stand-in for the Box SDK's file model (the SDK isn't served).
package com.box.androidsdk.content.b;

import java.util.Map;

public class m extends q {

    public m(Map<String, Object> map) {
        super(map);
        properties.put("type", "file");
    }
}
