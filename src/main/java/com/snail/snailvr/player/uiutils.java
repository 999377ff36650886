/*
 * Reads one int setting from the app's private preferences file, and returns the given default
 * when the key is unset.
 */
package com.snail.snailvr.player;

import android.content.Context;

import com.snail.snailvr.util.PrefsUtils;

/**
 * Player settings, read from the app's preferences file (PrefsUtils), such as the field of view
 * that the FOV dialog stores under "Fov".
 */
public class uiutils {

    public static int getPreferenceKeyIntValue(Context context, String key, int defValue) {
        return context.getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
