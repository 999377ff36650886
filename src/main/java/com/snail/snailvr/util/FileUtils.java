package com.snail.snailvr.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.snail.snailvr.VRApp;

import java.io.File;
import java.net.URI;

/**
 * 文件路径与文件uri的转换、大小格式化、媒体库扫描
 */
public class FileUtils {

    private static final String FILE_SCHEME = "file://";
    private static String tag = FileUtils.class.getSimpleName();

    /**
     * 本地路径转为 file:// uri；已带协议的地址原样返回
     */
    public static String toFileUri(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * file:// uri 转为本地路径；其他地址原样返回
     */
    public static String toLocalPath(String fileUriOrPath) {
        if (fileUriOrPath != null && fileUriOrPath.startsWith(FILE_SCHEME)) {
            return Uri.parse(fileUriOrPath).getPath();
        }
        return fileUriOrPath;
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 通知媒体库扫描该文件
     */
    public static void scanMediaFile(String path) {
        // Null mime types let the scanner infer the type from the file extension, and with no
        // callback the result is not reported back.
        MediaScannerConnection.scanFile(VRApp.getAppContext(), new String[]{toLocalPath(path)}, null, null);
    }

    /**
     * file 或 content uri 对应的本地路径，取不到时返回null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Returning from inside try still runs finally, so the cursor is closed on
                    // every path.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                // Any failure, including a missing DATA column, is logged and gives null.
                Logger.logError("getPathFromUri: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null context or package name, or when the package lookup throws.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (context != null && packageName != null) {
            try {
                // Flags 0 ask for the basic package fields only.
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
            // A plain path such as "/sdcard/a.mp4" parses as a relative URI, and new File(URI)
            // throws IllegalArgumentException for it.
            File file = new File(uri);
            if (file.exists()) {
                isDelete = file.delete();
            }
        }
        return isDelete;
    }
}
