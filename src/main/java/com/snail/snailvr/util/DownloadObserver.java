/*
 * Watches the downloads content uri, including its descendants, and posts only the tasks whose
 * status, reason, downloaded bytes or total size changed since the last check. Each check queries
 * all tasks, builds a text signature per task id, compares it with the previous snapshot and then
 * replaces the snapshot. One instance exists at a time, bound to the application context.
 * unregisterObserver drops that instance, so the next getInstance starts with a fresh snapshot.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.DownloadInfoChangeEvent;
import com.snail.snailvr.model.TaskInfo;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 监听下载表的变化，把有变化的任务以DownloadInfoChangeEvent发到总线上
 */
public class DownloadObserver extends ContentObserver {

    private static DownloadObserver instance;

    private final Context context;
    /** last seen state of each task: status, reason, bytes, size */
    private final Map<Long, String> states = new HashMap<Long, String>();

    public static DownloadObserver getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadObserver(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadObserver(Context context) {
        // A main-looper handler makes onChange, the query and the bus post all run on the main
        // thread.
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        // the tasks as they are now are not announced
        collectChanges();
        context.getContentResolver().registerContentObserver(DownloadController.DOWNLOADS_URI, true, this);
    }

    public void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(this);
        instance = null;
    }

    @Override
    public void onChange(boolean selfChange) {
        ArrayList<TaskInfo> changed = collectChanges();
        if (!changed.isEmpty()) {
            MainThreadBus.getInstance().post(new DownloadInfoChangeEvent(changed));
        }
    }

    private ArrayList<TaskInfo> collectChanges() {
        ArrayList<TaskInfo> changed = new ArrayList<TaskInfo>();
        Map<Long, String> current = new HashMap<Long, String>();
        Cursor cursor = DownloadManager.getInstance().query(new DownloadController.DownloadQuery());
        // A task with no earlier entry gets null from states, so new tasks count as changed. Tasks
        // missing from the cursor drop out of the snapshot and are not reported.
        while (cursor.moveToNext()) {
            TaskInfo info = new TaskInfo(cursor);
            // Example: "2/0/512/1024" against a stored "2/0/256/1024" means more bytes arrived, so
            // the task is reported.
            String state = info.getDownloadState() + "/" + info.getReason() + "/" + info.getDownloadedSize()
                    + "/" + info.getVideoTotalSize();
            current.put(info.getTaskId(), state);
            if (!state.equals(states.get(info.getTaskId()))) {
                changed.add(info);
            }
        }
        cursor.close();
        states.clear();
        states.putAll(current);
        return changed;
    }
}
