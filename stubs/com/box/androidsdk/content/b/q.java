// Stand-in for the Box SDK's item (the SDK isn't served): a folder, a file or a bookmark.
package com.box.androidsdk.content.b;

import java.util.Map;

public abstract class q extends v {

    public q(Map<String, Object> map) {
        super(map);
    }

    public String b() {
        return getString("id");
    }

    public String getName() {
        return getString("name");
    }
}
