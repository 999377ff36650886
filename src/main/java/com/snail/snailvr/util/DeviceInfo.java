/*
 * Collects the values sent with reports: a per-install id kept in preferences, the device model,
 * the Android release and the app version name.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * 设备信息，用于统计上报
 */
public class DeviceInfo {

    private static final String KEY_UUID = "key_uuid";

    /**
     * 本次安装的唯一标识：首次调用时生成，之后从配置中读取
     */
    public static synchronized String getUuid(Context context) {
        // Kept in its own preferences file. The method is synchronized so two first calls cannot
        // create two ids, and apply() updates the in-memory value at once, so the next call reads
        // it back.
        SharedPreferences prefs = context.getSharedPreferences("snail_vr", Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        return ViewUtils.getVersionName(context);
    }
}
