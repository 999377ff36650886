// Stand-in for the Testin crash agent (com.testin.agent, not served). No crash reports are uploaded:
// init installs an uncaught-exception handler that logs the crash, tells the listener and hands the
// crash on to the handler that was there before.
package com.testin.agent;

import android.util.Log;

public class a_2 {

    private static final String TAG = "CrashAgent";

    private static volatile b_2 sConfig;
    private static volatile c_2 sListener;

    public static void a(b_2 config) {
        sConfig = config;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Handler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Handler(previous));
    }

    public static void a(c_2 listener) {
        sListener = listener;
    }

    private static final class Handler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler mPrevious;

        Handler(Thread.UncaughtExceptionHandler previous) {
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            b_2 config = sConfig;
            Log.e(TAG, "crash in " + thread.getName() + (config == null ? "" : " (app key " + config.appKey + ")"), e);
            c_2 listener = sListener;
            if (listener != null) {
                listener.a();
            }
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, e);
            }
        }
    }
}
