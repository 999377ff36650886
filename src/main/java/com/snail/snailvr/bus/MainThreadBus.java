/*
 * Otto bus singleton whose post delivers on the main thread: calls already on the main looper post
 * directly, and others are queued to a main-looper Handler.
 */
package com.snail.snailvr.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadBus extends Bus {

    private static MainThreadBus instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadBus() {
    }

    public static MainThreadBus getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }
        return instance;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // MainThreadBus.super reaches the parent post from inside the Runnable; a
                    // plain post would come back to this override.
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
