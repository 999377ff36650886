// Stand-in for the Box SDK's download request (the SDK isn't served): the base of content.c.f's requests,
// which nothing sends; a local folder answers them 404.
package com.box.androidsdk.content.c;

import com.box.androidsdk.content.b.v;
import com.box.androidsdk.content.b.x;

import java.io.File;

public abstract class d<E extends v, R extends c<E, R>> extends c<E, R> {

    public d(Class<E> resultClass, File target, String url, x session) {
        super(resultClass, url, session);
        b_3 = c_2.GET;
    }
}
