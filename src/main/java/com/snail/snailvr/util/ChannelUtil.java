/*
 * Finds the build channel. It first reads the cached id from AppSettings. If that is empty, it
 * scans the installed APK for an entry whose name starts with "META-INF/channel" and caches any
 * non-empty result, so later calls skip opening the APK.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.text.TextUtils;

import com.snail.snailvr.VRApp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具类
 */
public class ChannelUtil {

    /**
     * 获取当前渠道号
     */
    public static String getChannel() {
        String channel = AppSettings.getInstance(VRApp.getContext()).getChannelId();
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromApk(VRApp.getContext(), "channel");
            if (!TextUtils.isEmpty(channel)) {
                AppSettings.getInstance(VRApp.getContext()).setChannelId(channel);
            }
        }
        return channel;
    }


    /**
     * 得到渠道名称
     *
     * @param context     context
     * @param channelName channelName
     * @return 返回渠道信息
     */
    private static String readChannelFromApk(Context context, String channelName) {
        // Stays empty when the APK can't be read or has no matching entry, which makes the final
        // result empty.
        String ret = "";

        String sourceDir = context.getApplicationInfo().sourceDir;
        String key = "META-INF/" + channelName;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            // 枚举ZipEntry
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The first match in entry order wins; later matching entries are ignored.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // the channel is everything after the first "_" of the entry name
        String[] split = ret.split("_");

        int length = split.length;

        // Example: "META-INF/channel_abc" splits into two parts, and the substring from 16 + 1
        // gives "abc"; "META-INF/channel_a_b" gives "a_b", because only the first part is cut. An
        // empty ret splits into one part, which gives "".
        return length >= 2 ? ret.substring(split[0].length() + 1) : "";
    }
}
