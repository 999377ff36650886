// Stand-in for the Testin crash agent (com.testin.agent, not served): the agent's settings and their builder.
package com.testin.agent;

import android.content.Context;

public class b_2 {

    final Context context;
    final String appKey;
    final String channel;
    final String userInfo;
    final boolean[] flags;

    private b_2(a_2 builder) {
        context = builder.context;
        appKey = builder.appKey;
        channel = builder.channel;
        userInfo = builder.userInfo;
        flags = builder.flags.clone();
    }

    public static class a_2 {
        private final Context context;
        private String appKey;
        private String channel;
        private String userInfo;
        private final boolean[] flags = new boolean[6];

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public a_2 b(String channel) {
            this.channel = channel;
            return this;
        }

        public a_2 c(String userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public a_2 a(boolean on) {
            flags[0] = on;
            return this;
        }

        public a_2 b(boolean on) {
            flags[1] = on;
            return this;
        }

        public a_2 c(boolean on) {
            flags[2] = on;
            return this;
        }

        public a_2 d(boolean on) {
            flags[3] = on;
            return this;
        }

        public a_2 e(boolean on) {
            flags[4] = on;
            return this;
        }

        public a_2 f(boolean on) {
            flags[5] = on;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
