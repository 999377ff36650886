/*
 * Listens on the main-thread bus for download changes and acts on the first task whose local file
 * ends in ".apk". A paused task is resumed. A successful one is passed to ApkInstaller, after
 * which the handler unsubscribes. A failed one is removed from the download manager and its file
 * is deleted. Because the constructor subscribes, getInstance both creates the handler and starts
 * listening. unregister clears the static instance, so a later getInstance builds and subscribes a
 * fresh handler.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.util.Log;

import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.DownloadInfoChangeEvent;
import com.snail.snailvr.model.TaskInfo;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class DownloadCompletionHandler {
    private Context context;
    private static DownloadCompletionHandler instance;

    public static DownloadCompletionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCompletionHandler(context);
        }
        return instance;
    }

    public DownloadCompletionHandler(Context context) {
        this.context = context;
        register();
    }

    // Only the first .apk task of the event is handled.
    @Subscribe
    public void onDownloadInfoChange(DownloadInfoChangeEvent event) {
        ArrayList<TaskInfo> infos = event.getTaskInfos();
        if (infos == null) return;
        for (TaskInfo info : infos) {
            // Tasks with a null local uri are skipped; any later .apk task in the list is still
            // checked.
            String uri = info.getVideoLocalUri();
            if (uri != null && (uri.endsWith(".apk"))) {
                handleTaskInfo(info);
                return;
            }
        }
    }

    public void register() {
        MainThreadBus.getInstance().register(this);
    }

    private void handleTaskInfo(TaskInfo info) {
        switch (info.getDownloadState()) {
            case DownloadController.STATUS_PAUSED:
                Log.d("Test", "" + info.getReason());
                DownloadManager.resumeDownload(context, info.getTaskId());
                break;
            case DownloadController.STATUS_SUCCESSFUL:
                ApkInstaller.installApk(info.getVideoLocalUri());
                unregister();
                break;
            case DownloadController.STATUS_FAILED:
                // The file is deleted only when removeDownloads reports that exactly one download
                // was removed.
                if (DownloadManager.getInstance().removeDownloads(new long[] { info.getTaskId()}) == 1) {
                    FileUtils.deleteFile(info.getVideoLocalUri());
                }
                break;
            default:
                break;
        }
    }

    public void unregister() {
        MainThreadBus.getInstance().unregister(this);
        // Clearing the field lets the next getInstance call create and register a new handler.
        instance = null;
    }
}
