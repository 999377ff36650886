/*
 * Wraps the database queries for the app's lists in observables that run each query on the io
 * scheduler when subscribed and deliver the rows on the main thread. Every subscription returned
 * for a read or for the first-run save is also added to one static composite, so release() drops
 * all pending work at once. Deletes, saves and the file index calls run synchronously on the
 * caller's thread. saveInputItem also posts an empty bus event after saving.
 */
package com.snail.snailvr.util;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.snail.snailvr.R;
import com.snail.snailvr.bus.EmptyEvent;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.ConnectPc;
import com.snail.snailvr.model.FileIndex;
import com.snail.snailvr.model.History;
import com.snail.snailvr.model.InputItem;
import com.snail.snailvr.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 数据库中各列表（下载列表、播放历史、已连接电脑、网盘、文件序号）的读写。
 * Lists are read on the io scheduler and handed to the observer on the main thread.
 */
public class ClientListSource {

    /**
     * The reads still running, dropped by release().
     */
    private static final CompositeSubscription subscriptions = new CompositeSubscription();

    private static Subscription track(Subscription subscription) {
        // The composite is static, so subscriptions from every caller share it until release().
        subscriptions.add(subscription);
        return subscription;
    }

    /**
     * Emits every row the query gives, then completes.
     */
    private static <T extends Model> Observable<T> rows(final Func0<List<T>> query) {
        // defer makes the query run at subscription time on the io thread; without it,
        // query.call() would run on the caller's thread while the chain is being built.
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return Observable.from(query.call());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * First run: stores the default (not connected) network disk row.
     */
    public static Subscription saveDefaultInputItem(final Context context) {
        return track(Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                Long id = new InputItem(context.getString(R.string.connect_to_box_account),
                        context.getString(R.string.box)).save();
                // The first-run flag is cleared only after the save returns, so a save that throws
                // leaves the flag set.
                AppSettings.getInstance(context).setFirstRun(false);
                return id;
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    public static void release() {
        // clear() unsubscribes everything but leaves the composite usable for later reads, whereas
        // unsubscribe() would also cancel every subscription added afterwards.
        subscriptions.clear();
    }

    /**
     * Forgets the computers that connected to the Wi-Fi transfer.
     */
    public static void clear() {
        // Runs on the caller's thread.
        new Delete().from(ConnectPc.class).execute();
    }

    /**
     * Delivers one list of names. With no rows, toList still emits an empty list, so the single
     * succeeds rather than failing.
     */
    public static Subscription fetchClients(SingleSubscriber<List<String>> subscriber) {
        return track(rows(new Func0<List<ConnectPc>>() {
            @Override
            public List<ConnectPc> call() {
                return new Select().from(ConnectPc.class).execute();
            }
        }).map(new Func1<ConnectPc, String>() {
            @Override
            public String call(ConnectPc pc) {
                return pc.getName();
            }
        }).toList().toSingle().subscribe(subscriber));
    }

    /**
     * The download list, newest first.
     */
    public static Subscription queryVideos(Observer<VideoInfo> observer) {
        return track(rows(new Func0<List<VideoInfo>>() {
            @Override
            public List<VideoInfo> call() {
                // Sorts on the download start column, largest value first.
                return new Select().from(VideoInfo.class)
                        .orderBy(VideoInfo.COLUMN_DOWNLOAD_BEGIN + " DESC").execute();
            }
        }).subscribe(observer));
    }

    /**
     * Removes the video's row and its file. Deleting a video already gone changes nothing.
     */
    public static void deleteVideo(Context context, VideoInfo video) {
        new Delete().from(VideoInfo.class)
                .where(VideoInfo.COLUMN_VIDEO_ID + " = ?", video.getVideoId()).execute();
        String path = FileUtils.toLocalPath(video.getVideoPath());
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void saveInputItem(InputItem item) {
        item.save();
        // Posted after the save, so listeners that reload see the new row.
        MainThreadBus.getInstance().post(new EmptyEvent());
    }

    /**
     * Puts the disk row back to its not connected state.
     */
    public static void resetClient(String title, String subTitle) {
        // Goes through saveInputItem, so the bus event fires here too.
        saveInputItem(new InputItem(title, subTitle));
    }

    /**
     * The played videos, the most recently played first.
     */
    public static Subscription queryHistory(Observer<History> observer) {
        return track(rows(new Func0<List<History>>() {
            @Override
            public List<History> call() {
                // Orders by the row id, highest first, so the row saved last comes first.
                return new Select().from(History.class).orderBy("Id DESC").execute();
            }
        }).subscribe(observer));
    }

    public static void clearHistory() {
        new Delete().from(History.class).execute();
    }

    /**
     * The last index given to the file name, or -1 for a name not seen yet.
     */
    public static int getFileIndex(String fileName) {
        // Synchronous; executeSingle returns the first matching row or null.
        FileIndex index = new Select().from(FileIndex.class).where("file_name = ?", fileName).executeSingle();
        return index != null ? index.getFile_index() : -1;
    }

    public static void setFileIndex(String fileName, int index) {
        // Saves a new row on the caller's thread.
        new FileIndex(fileName, index).save();
    }
}
