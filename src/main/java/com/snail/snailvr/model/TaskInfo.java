/*
 * Snapshots one downloads row into fields, reading each column by name through
 * DownloadController's constants, and adds a derived download percentage.
 */
package com.snail.snailvr.model;

import android.database.Cursor;

import com.snail.snailvr.network.providers.downloads.DownloadController;

/**
 * 下载任务信息，由downloads表的一行构造
 */
public class TaskInfo {
    private long taskId;
    private int appId;
    private String taskName;
    private long videoTotalSize;
    private long downloadedSize;
    private int downloadState;
    private int reason;
    private String videoLocalUri;

    /**
     * The cursor must already be on a row; a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException. Moving the cursor later does not change this object.
     */
    public TaskInfo(Cursor cursor) {
        taskId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_ID));
        appId = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_APP_ID));
        taskName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_TITLE));
        videoTotalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_TOTAL_SIZE));
        downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_BYTES_SO_FAR));
        downloadState = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_STATUS));
        reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_REASON));
        videoLocalUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_LOCAL_URI));
    }

    public long getTaskId() {
        return taskId;
    }

    public int getAppId() {
        return appId;
    }

    public String getTaskName() {
        return taskName;
    }

    public long getVideoTotalSize() {
        return videoTotalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * 0 while the total size is unknown
     */
    public int getTaskPercent() {
        // Multiplying before dividing keeps precision in integer math: 512 of 2048 bytes gives
        // 51200 / 2048 = 25. The cast truncates, so 99.9% shows as 99, and the long product
        // overflows only past about 9.2e16 downloaded bytes.
        return videoTotalSize > 0 ? (int) (downloadedSize * 100 / videoTotalSize) : 0;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getReason() {
        return reason;
    }

    public String getVideoLocalUri() {
        return videoLocalUri;
    }
}
