package com.snail.snailvr.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.a.b;

public class MainThreadBus extends b {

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
    public void a(final Object event) {
        // Handlers always run on the main thread. Off it, the event is queued on the main looper,
        // so delivery happens after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.a(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.a(event);
                }
            });
        }
    }
}
