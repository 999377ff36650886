/*
 * Front end to DownloadController for the rest of the app. It creates the single controller lazily
 * with the application context, turns user actions into conditional status changes, and starts
 * DownloadService whenever a task becomes pending. It also feeds the video list: new tasks are
 * posted on MainThreadBus, refreshDownloadState and handleTaskChange copy table rows (through
 * TaskInfo) into VideoInfo entries with a computed speed, and notifyDownloadState shows a toast
 * once for each distinct state.
 */
package com.snail.snailvr.network.providers.downloads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.TaskInfo;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 应用使用的下载接口：添加、暂停、继续、重试、删除下载任务，并把任务状态同步到视频列表
 */
public class DownloadManager {

    /**
     * Created on the first getInstance call; all static helpers go through it.
     */
    private static DownloadManager instance;

    private final Context context;
    private final DownloadController controller;

    /** time of the last progress seen by each list entry, for its speed */
    private static final Map<VideoInfo, Long> speedSamples = new WeakHashMap<VideoInfo, Long>();
    /** last state told to the user for each task name */
    private static final Map<String, Integer> notifiedStates = new HashMap<String, Integer>();

    private DownloadManager(Context context) {
        this.context = context;
        controller = new DownloadController(context);
    }

    /**
     * Synchronized so that threads racing on the first call still share one instance, and so one
     * controller and database helper.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(VRApp.getAppContext());
        }
        return instance;
    }

    public static DownloadController getController() {
        return getInstance().controller;
    }

    public void pauseDownload(long id) {
        // The result is ignored; the service needs no start because the running thread stops
        // itself.
        controller.pause(id);
    }

    public void resumeDownload(long id) {
        // The service starts only when the task really moved from paused to pending; resuming a
        // running or finished task changes nothing.
        if (controller.resume(id)) {
            DownloadService.start(context);
        }
    }

    /**
     * The context parameter is unused; the singleton's application context starts the service.
     */
    public static void resumeDownload(Context context, long id) {
        getInstance().resumeDownload(id);
    }

    public void retryDownload(long id) {
        // restart accepts paused or failed tasks and resets their failure count.
        if (controller.restart(id)) {
            DownloadService.start(context);
        }
    }

    public static void retryDownload(Context context, long id) {
        getInstance().retryDownload(id);
    }

    /**
     * The returned count leaves out ids that matched no task.
     */
    public int removeDownloads(long[] ids) {
        return controller.remove(ids);
    }

    public Cursor query(DownloadController.DownloadQuery query) {
        return controller.query(query);
    }

    /**
     * 下载用户输入的视频地址，名称取自地址的最后一段
     */
    public static long download(String url) {
        // A URL ending in "/clips/demo.mp4" is titled "demo.mp4"; a URL with no path segment is
        // titled with the whole URL.
        String name = Uri.parse(url).getLastPathSegment();
        return download(url, false, true, 0, name != null ? name : url);
    }

    public static long download(String url, boolean isDemo, String title) {
        return download(url, isDemo, true, 0, title);
    }

    /**
     * Adds a task and starts the service. A video task is posted as a VideoInfo for the list; any
     * other task is taken as the app update.
     */
    public static long download(String url, boolean isDemo, boolean isVideo, int appId, String title) {
        DownloadManager manager = getInstance();
        // The row is written before anything is posted, so the VideoInfo carries the real task id.
        long id = manager.controller.enqueue(url, title, appId, isVideo, isDemo);
        if (isVideo) {
            VideoInfo video = new VideoInfo();
            video.setVideoId(id);
            video.setVideoName(title);
            video.setDownloadState(DownloadController.STATUS_PENDING);
            video.setDemoVideo(isDemo);
            // The app id doubles as the banner id that refreshDownloadState also matches tasks by.
            video.setIBannerId(appId);
            MainThreadBus.getInstance().post(video);
        } else {
            // A non-video task gets no list entry; its id is stored in AppSettings as the
            // version-update download id.
            AppSettings.getInstance(manager.context).setVersionUpdateDownloadId(id);
        }
        DownloadService.start(manager.context);
        return id;
    }

    public static long startDownload(String url, int bannerId, String name) {
        return download(url, false, true, bannerId, name);
    }

    /**
     * A video received by other means (Wi-Fi upload) is listed as finished; it has no task
     */
    public static void addDownload(String name, String absPath) {
        // File.length() gives 0 for a missing file, so a wrong path is listed as an empty finished
        // video.
        long length = new File(absPath).length();
        VideoInfo video = new VideoInfo();
        // The entry gets no task id, so refreshDownloadState can match it only through a banner
        // id.
        video.setDownloadByDownloadManager(false);
        video.setVideoName(name);
        video.setVideoPath(absPath);
        video.setVideoSize(length);
        video.setDownloadedSize(length);
        video.setDownloadedPercent(100);
        video.setDownloadState(DownloadController.STATUS_SUCCESSFUL);
        video.setNewVideo(true);
        MainThreadBus.getInstance().post(video);
    }

    public static boolean isVideoAdded(String url) {
        return getController().isUriAdded(url);
    }

    /**
     * 已下载完成的任务的本地路径，否则为null
     */
    public static String getDownloadedPath(long id) {
        String path = null;
        // Both filters must match, so an unfinished task or an unknown id gives null.
        Cursor cursor = getController().query(new DownloadController.DownloadQuery()
                .setFilterById(id).setFilterByStatus(DownloadController.STATUS_SUCCESSFUL));
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(DownloadController.COLUMN_LOCAL_FILENAME));
        }
        cursor.close();
        return path;
    }

    /**
     * Copies each task's current state into the list entries it belongs to (by task id, or by
     * banner id), as a change event does
     */
    public static void refreshDownloadState(List<VideoInfo> videoList, RecyclerView.Adapter adapter) {
        if (videoList == null || adapter == null) {
            return;
        }
        // An empty query matches every task, in id order.
        Cursor cursor = getController().query(new DownloadController.DownloadQuery());
        while (cursor.moveToNext()) {
            TaskInfo taskInfo = new TaskInfo(cursor);
            for (VideoInfo videoInfo : videoList) {
                // A task updates the first entry with its task id (when positive) or, for an entry
                // with a nonzero banner id, its app id; the break keeps one task from updating
                // several entries.
                if ((videoInfo.getVideoId() > 0 && taskInfo.getTaskId() == videoInfo.getVideoId())
                        || (videoInfo.getIBannerId() != 0 && taskInfo.getAppId() == videoInfo.getIBannerId())) {
                    handleTaskChange(VRApp.getAppContext(), videoInfo, taskInfo);
                    break;
                }
            }
        }
        cursor.close();
        // One full redraw after all entries are updated.
        adapter.notifyDataSetChanged();
    }

    /**
     * Brings a list entry up to the task's state: speed, and the local file once finished. Entries
     * stored in the list table are saved.
     */
    public static void handleTaskChange(Context context, VideoInfo video, TaskInfo taskInfo) {
        long now = SystemClock.elapsedRealtime();
        // put stores this call's time and returns the previous one, so each call measures from the
        // last call for the same entry.
        Long last = speedSamples.put(video, now);
        if (taskInfo.getDownloadState() == DownloadController.STATUS_RUNNING && last != null && now > last) {
            // The old downloaded size is still on the entry, since it is overwritten only further
            // down. Example: 2,097,152 more bytes over 2,000 ms gives 2,097,152*1000/2000/1024 =
            // 1024 "KB"; a negative change, as after a restart from zero, shows as 0.
            long speed = (taskInfo.getDownloadedSize() - video.getDownloadedSize()) * 1000 / (now - last) / 1024;
            video.setDownloadSpeed(Math.max(speed, 0) + "KB");
        } else if (taskInfo.getDownloadState() != DownloadController.STATUS_RUNNING) {
            video.setDownloadSpeed("0KB");
        }
        // Runs only on the change into success, so the media link and new-video mark happen once
        // per entry.
        if (taskInfo.getDownloadState() == DownloadController.STATUS_SUCCESSFUL
                && video.getDownloadState() != DownloadController.STATUS_SUCCESSFUL) {
            video.setVideoPath(taskInfo.getVideoLocalUri());
            video.lintToMeida(context, taskInfo.getVideoLocalUri());
            video.setNewVideo(true);
        }
        video.setVideoId(taskInfo.getTaskId());
        video.setVideoName(taskInfo.getTaskName());
        video.setVideoSize(taskInfo.getVideoTotalSize());
        video.setDownloadedSize(taskInfo.getDownloadedSize());
        video.setDownloadedPercent(taskInfo.getTaskPercent());
        video.setDownloadState(taskInfo.getDownloadState());
        video.setReason(taskInfo.getReason());
        // Only entries that already have a database id are saved; the rest change in memory only.
        if (video.getId() != null) {
            video.save();
        }
    }

    /**
     * Tells the user once when a download finishes, fails or waits for a network
     */
    public static void notifyDownloadState(Context context, String name, int state, int reason) {
        // state*100+reason packs both into one key: paused (4) waiting for network (2) gives 402.
        // It is stored before the check, so states that show nothing also replace it, and a toast
        // can come again after the state moves away and back.
        Integer last = notifiedStates.put(name, state * 100 + reason);
        if (last != null && last == state * 100 + reason) {
            return;
        }
        int textId;
        if (state == DownloadController.STATUS_SUCCESSFUL) {
            textId = R.string.download_success;
        } else if (state == DownloadController.STATUS_FAILED) {
            textId = R.string.download_error;
        } else if (state == DownloadController.STATUS_PAUSED && reason == DownloadController.PAUSED_WAITING_FOR_NETWORK) {
            textId = R.string.download_paused;
        } else if (state == DownloadController.STATUS_PAUSED && reason == DownloadController.PAUSED_QUEUED_FOR_WIFI) {
            textId = R.string.download_queued;
        } else {
            // Pending, running and other pause reasons show nothing.
            return;
        }
        ToastUtil.showToast(name + ": " + context.getString(textId));
    }
}
