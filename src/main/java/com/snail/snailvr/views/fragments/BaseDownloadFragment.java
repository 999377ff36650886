/*
 * Keeps a subclass's list of videos in step with download progress. onViewCreated caches the
 * subclass's RecyclerView, adapter and list, and every later step works on those cached objects.
 * refreshVideoList, run on each resume, hands the whole list to DownloadManager. Subclasses pass
 * DownloadInfoChangeEvent to handleDownloadInfoChange, which copies each task's fields into the
 * matching VideoInfo and then redraws the adapter once. The list object is also the lock for these
 * updates, and DiscoverFragment locks on the same list.
 */
package com.snail.snailvr.views.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.snail.snailvr.VRApp;
import com.snail.snailvr.model.DownloadInfoChangeEvent;
import com.snail.snailvr.model.TaskInfo;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下载列表的Fragment基类，负责同步列表中的下载状态
 */
public abstract class BaseDownloadFragment extends BaseFragment {
    /**
     * Cached once in onViewCreated(). The three getters must already return the subclass's objects by then.
     * Replacing the list or adapter in the subclass later is not seen here.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<VideoInfo> videoList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = getRecyclerView();
        adapter = getAdapter();
        videoList = getVideoList();
    }

    /**
     * 刷新下载列表
     */
    protected void refreshVideoList() {
        DownloadManager.refreshDownloadState(videoList,adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so state changes made while the fragment was hidden show up when
        // it returns.
        refreshVideoList();
    }

    /**
     * Returns without changes before onViewCreated has cached the RecyclerView, or when the event
     * carries no task list. Otherwise each TaskInfo updates at most one video, and one
     * notifyDataSetChanged then redraws all rows.
     */
    protected void handleDownloadInfoChange(DownloadInfoChangeEvent downloadInfoChangeEvent) {
        Logger.logError("downloadInfoChange");
        ArrayList<TaskInfo> taskInfos = downloadInfoChangeEvent.getTaskInfos();
        if (recyclerView == null || taskInfos == null) {
            return;
        }

        // Holding the list as the lock keeps this loop from running while another block locked on
        // the same list walks it, such as DiscoverFragment.resetDownloadState.
        synchronized (videoList) {
            for (TaskInfo taskInfo : taskInfos) {
                updateVideo(taskInfo, videoList);
            }
        }

        // Notifies once, after all tasks are applied and outside the lock, instead of once per
        // task.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search. A video matches when its id equals the task id, or when its banner id is
     * nonzero and equals the task's app id. Only the first match is updated because of the break.
     * Example: a video with id 0 and banner id 12 matches a task with app id 12 and task id 40,
     * and then takes 40 as its id.
     */
    private void updateVideo(TaskInfo taskInfo, List<VideoInfo> videoInfoList) {
        for (VideoInfo videoInfo : videoInfoList) {
            if (taskInfo.getTaskId() == videoInfo.getVideoId() ||
                    (videoInfo.getIBannerId() != 0 && taskInfo.getAppId() == videoInfo.getIBannerId())) {
                // Called before the fields below are overwritten, so DownloadManager sees the
                // video's previous values alongside the new task.
                DownloadManager.handleTaskChange(VRApp.getAppContext(), videoInfo, taskInfo);
                // After this, later events for the same task match on the id test alone.
                videoInfo.setVideoId(taskInfo.getTaskId());
                videoInfo.setVideoName(taskInfo.getTaskName());
                videoInfo.setVideoSize(taskInfo.getVideoTotalSize());
                videoInfo.setDownloadedSize(taskInfo.getDownloadedSize());
                videoInfo.setDownloadedPercent(taskInfo.getTaskPercent());
                videoInfo.setDownloadState(taskInfo.getDownloadState());
                Logger.logError("local uri=" + taskInfo.getVideoLocalUri());
                Logger.logError("local uri=" + videoInfo.getVideoPath());
                int recentReason = taskInfo.getReason();
                videoInfo.setReason(recentReason);
                DownloadManager.notifyDownloadState(VRApp.getAppContext(), videoInfo.getVideoName(), taskInfo.getDownloadState(), recentReason);
                break;
            }
        }
    }

    protected abstract RecyclerView getRecyclerView();
    protected abstract RecyclerView.Adapter getAdapter();
    /**
     * The returned list object is also the lock used in handleDownloadInfoChange.
     */
    protected abstract List<VideoInfo> getVideoList();

}
