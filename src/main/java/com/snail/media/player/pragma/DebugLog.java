/*
 * Static pass-throughs: d goes to Log.d and w goes to Log.w, with the caller's tag and message
 * unchanged.
 */
package com.snail.media.player.pragma;

import android.util.Log;

/**
 * Player logging, written to the Android log.
 */
public final class DebugLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
