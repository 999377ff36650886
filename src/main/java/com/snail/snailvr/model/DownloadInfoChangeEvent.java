/*
 * Wraps a TaskInfo list by reference; the list is not copied, so later changes to it show through
 * getTaskInfos.
 */
package com.snail.snailvr.model;

import java.util.ArrayList;

/**
 * 下载信息变化事件，只带有变化了的任务
 */
public class DownloadInfoChangeEvent {
    private ArrayList<TaskInfo> taskInfos;

    public DownloadInfoChangeEvent(ArrayList<TaskInfo> taskInfos) {
        this.taskInfos = taskInfos;
    }

    public ArrayList<TaskInfo> getTaskInfos() {
        return taskInfos;
    }
}
