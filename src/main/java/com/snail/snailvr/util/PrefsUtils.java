/*
 * Reads and writes one private SharedPreferences file named by PREFS_NAME, which is opened again
 * on every call. putString commits synchronously and returns whether the write succeeded,
 * getString yields null for a missing key, and getBoolean returns the caller's default. PREFS_NAME
 * is public and not final, so changing it moves every later call to another file.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static String PREFS_NAME = "Demo";

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        return getStringWithDefault(context, key, null);
    }

    public static String getStringWithDefault(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static boolean getBoolean(Context context,String key, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

}
