/*
 * Builders for three requests. Each passes a result type, an optional id, the URL and the session
 * to e, then fixes the HTTP method. c and b are GETs tuned by query parameters, while a_2 is a
 * POST whose body is filled before its constructor returns.
 */
package com.box.androidsdk.content.c;

import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.t;
import com.box.androidsdk.content.b.x;

import java.util.HashMap;

public class g {

    // GET request paged by "limit" and "offset", starting at 0 with a limit of 1000
    public static class c extends e<t, c> {

        public c(String id, String requestUrl, x session) {
            super(t.class ,id, requestUrl, session);
            b_3 = com.box.androidsdk.content.c.c.c_2.GET;
            c_3.put("limit", "1000");
            c_3.put("offset", "0");
        }

        /**
         * Each setter overwrites the same key, so the last value given wins, and each returns this
         * for chaining.
         */
        public c a(int limit) {
            c_3.put("limit", String.valueOf(limit));
            return this;
        }

        public c b(int offset) {
            c_3.put("offset", String.valueOf(offset));
            return this;
        }

    }

    // POST request whose body carries a parent (by id) and a name
    public static class a_2 extends e<o, g.a_2> {

        public a_2(String parent, String name, String requestUrl, x session)
        {
            super(o.class ,null, requestUrl, session);
            b_3 = com.box.androidsdk.content.c.c.c_2.POST;
            a(parent);
            b(name);
        }

        /**
         * Wraps the parent id in a map under "id" and stores an o built from that map as the
         * body's parent. The body therefore holds a nested object rather than a bare id string.
         */
        public g.a_2 a(String parent) {

            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("id", parent);
            o parentFolder = new o(p);
            d_3.put("parent", parentFolder);
            return this;
        }

        public g.a_2 b(String name) {

            d_3.put("name", name);
            return this;
        }

    }

    public static class b extends e<o, g.b> {

        public b(String requestId, String requestUrl, x session) {
            super(o.class , requestId, requestUrl, session);
            b_3 = com.box.androidsdk.content.c.c.c_2.GET;
        }

        public g.b a(int limit) {
            c_3.put("limit", String.valueOf(limit));
            return this;
        }

    }

}
