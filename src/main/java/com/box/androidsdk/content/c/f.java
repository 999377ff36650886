/*
 * Request builders that fetch a resource into a local File. Both nested types pass the
 * destination, URL and session to d, with com.box.androidsdk.content.b.g as the result type.
 */
package com.box.androidsdk.content.c;

import com.box.androidsdk.content.b.x;

import java.io.File;

public class f {
    public static class b extends d<com.box.androidsdk.content.b.g, f.b> {
        public static int p = 32;
        public static int q = 64;
        public static int r = 128;
        public static int s = 256;


        public b(File destination, String url, x session) {
            super(com.box.androidsdk.content.b.g.class, destination, url, session);
        }
        /**
         * Stores the width as a decimal string under min_width, replacing any earlier value, and
         * returns this so calls can be chained; b does the same for min_height.
         */
        public f.b a(int width) {
            c_3.put("min_width", Integer.toString(width));
            return this;
        }

        public f.b b(int height) {
            c_3.put("min_height", Integer.toString(height));
            return this;
        }
    }

    public static class a_2 extends d<com.box.androidsdk.content.b.g, f.a_2> {
        public a_2(File destinationFile, String url, x session) {
            super(com.box.androidsdk.content.b.g.class, destinationFile, url, session);
        }
    }
}
