// Stand-in for the Box SDK's bookmark model (the SDK isn't served); a local folder holds none.
package com.box.androidsdk.content.b;

import java.util.Map;

public class b extends q {

    public b(Map<String, Object> map) {
        super(map);
        properties.put("type", "web_link");
    }
}
