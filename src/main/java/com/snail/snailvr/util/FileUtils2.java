package com.snail.snailvr.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;
import java.net.URI;

public class FileUtils2 {
    private static String tag = FileUtils2.class.getSimpleName();

    /**
     * Returns null for a null context or package name, or when the package lookup throws.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (context != null && packageName != null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception exception) {
            }
        }
        return packageInfo;

    }

    public static boolean deleteFile(String localUriPath) {
        boolean isDelete = false;
        if (!TextUtils.isEmpty(localUriPath)) {
            // Expects an absolute file URI string rather than a plain path. An empty string or a
            // missing file gives false.
            URI uri = URI.create(localUriPath);
            File file = new File(uri);
            if (file.exists()) {
                isDelete = file.delete();
            }
        }
        return isDelete;
    }


}
