package com.box.androidsdk.content.c;

import com.box.androidsdk.content.b.ab;
import com.box.androidsdk.content.b.x;

public class i {

    public static class a_2 extends e<ab, i.a_2> {

        /**
         * Constructs a GET request.
         *
         * @param requestUrl the URL of the endpoint to retrieve information from.
         * @param session the session to send the request with.
         */
        public a_2(String requestUrl, x session) {
            // The id given to super is always null, and the request method is fixed to GET right
            // after.
            super(ab.class ,null, requestUrl, session);
            b_3 = c.c_2.GET;
        }



    }
}
