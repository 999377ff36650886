// Stand-in for the Box SDK's request about one item (the SDK isn't served).
package com.box.androidsdk.content.c;

import com.box.androidsdk.content.b.v;
import com.box.androidsdk.content.b.x;

public abstract class e<E extends v, R extends c<E, R>> extends c<E, R> {

    protected final String id;

    public e(Class<E> resultClass, String id, String url, x session) {
        super(resultClass, url, session);
        this.id = id;
    }
}
