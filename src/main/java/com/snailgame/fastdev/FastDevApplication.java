/*
 * Keeps the running Application in a static field once onCreate runs, and starts Fresco there. The
 * static getters hand out that instance, its context and one lazily built Volley queue shared by
 * the whole process. Requests are added to that queue under a tag so they can later be cancelled
 * together.
 */
package com.snailgame.fastdev;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

/**
 * 应用基类：保存全局context，并持有唯一的Volley请求队列
 */
public class FastDevApplication extends Application {

    /**
     * Set in onCreate; getContext and the first getRequestQueue dereference it, so they throw
     * NullPointerException if called earlier.
     */
    private static FastDevApplication sInstance;
    private static RequestQueue sRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 图片控件（ThumbView等）使用Fresco
        Fresco.initialize(this);
    }

    public static FastDevApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at once build and start only one queue; every later
     * call returns that same instance.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            // built by hand: Volley.newRequestQueue also names the Apache HttpClient stack, which the platform lacks
            sRequestQueue = new RequestQueue(new DiskBasedCache(new File(getContext().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // The queue dispatches nothing until it is started, so it is started right after it is
            // built.
            sRequestQueue.start();
        }
        return sRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // This tag is what cancelPendingRequests matches, so requests added under one tag are
        // cancelled together.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        getRequestQueue().cancelAll(tag);
    }
}
