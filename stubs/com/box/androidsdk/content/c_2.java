// Stand-in for the Box SDK's folder API (the SDK isn't served): builds the folder requests of content.c.g.
package com.box.androidsdk.content;

import com.box.androidsdk.content.b.x;
import com.box.androidsdk.content.c.g;

public class c_2 {

    private final x session;

    public c_2(x session) {
        this.session = session;
    }

    /**
     * Request that creates the folder name under the folder parentId.
     */
    public g.a_2 a(String parentId, String name) {
        return new g.a_2(parentId, name, f.BASE_URI + "/folders", session);
    }

    public g.b getInfoRequest(String id) {
        return new g.b(id, f.BASE_URI + "/folders/" + com.box.androidsdk.content.c.c.encode(id), session);
    }

    public g.c getItemsRequest(String id) {
        return new g.c(id, f.BASE_URI + "/folders/" + com.box.androidsdk.content.c.c.encode(id) + "/items", session);
    }
}
