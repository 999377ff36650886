// Stand-in for the Box SDK's search requests (the SDK isn't served); the screens only configure them.
package com.box.androidsdk.content.c;

import com.box.androidsdk.content.b.t;
import com.box.androidsdk.content.b.x;

public class h {

    public static class a_2 extends c<t, a_2> {

        public a_2(String query, String url, x session) {
            super(t.class, url, session);
            b_3 = c_2.GET;
            c_3.put("query", query);
        }

        public a_2 a(String[] extensions) {
            c_3.put("file_extensions", com.box.androidsdk.content.d.d.a(extensions, ","));
            return this;
        }

        public a_2 a(String type) {
            c_3.put("type", type);
            return this;
        }
    }
}
