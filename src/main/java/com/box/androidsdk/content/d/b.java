/*
 * Thin wrappers over android.util.Log. Every method first checks a(), which returns the
 * conjunction of the static fields f.a and f.c, and otherwise does nothing, so callers can log
 * unconditionally.
 */
package com.box.androidsdk.content.d;

import android.util.Log;

import com.box.androidsdk.content.f;

import java.util.Locale;
import java.util.Map;

public class b{

    public static boolean a() {
        return f.a && f.c;
    }

    public static void a(String location, String msg ) {
        if (b.a()) {
            Log.i(location, msg);
        }
    }

    /**
     * Writes one info line per entry in the form title:  key:value. A null map logs nothing.
     */
    public static void a(String location, String title, Map<String,String> map) {
        if (b.a()) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Log.i(location, String.format(Locale.ENGLISH,"%s:  %s:%s", title, entry.getKey(), entry.getValue()));
                }
            }
        }
    }

    public static void b(String location, String msg) {
        if (b.a()) {
            Log.e(location, msg);
        }
    }

    public static void a(String location, String msg, Throwable t) {
        if (b.a()) {
            Log.e(location, msg, t);
        }
    }
}
