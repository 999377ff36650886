package com.snail.snailvr.util;

import android.content.Intent;
import android.net.Uri;

import com.snail.snailvr.VRApp;

import java.io.File;

public class ApkInstaller {

    /***
     * 安装一个apk文件，或是URI
     *
     * @param localPathOrURI
     */
    public static void installApk(String localPathOrURI) {
        installApkWithMode(localPathOrURI, false);
    }


    /***
     * 安装一个apk文件，或是URI
     *
     * @param apkpath
     * @param isLocalFile
     */
    public static void installApkWithMode(String apkpath, boolean isLocalFile) {
        startInstallIntent(apkpath, isLocalFile, false, -1);
    }

    /***
     * 安装一个apk文件，或是URI
     *
     * @param path
     * @param isLocalFile      true: path is a local file, false: path is a URI
     * @param isResumableMod
     * @param resumableTransId
     */
    public static void startInstallIntent(String path, boolean isLocalFile, boolean isResumableMod, long resumableTransId) {
        // A null path is ignored without any feedback.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When isLocalFile is true, path is treated as a local file; when false, it is parsed as a
        // URI string.
        if (isLocalFile) {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
        }
        VRApp.getAppContext().startActivity(intent);
    }

}
