/*
 * Turns the system screen-off and user-present broadcasts into one boolean callback for the
 * gesture-lock screen. The receiver is registered as soon as the object is built. Each instance
 * must therefore be paired with release(), which drops the listener and unregisters the receiver.
 */
package com.snail.snailvr.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕锁定与解锁（SCREEN_OFF / USER_PRESENT），通知手势密码界面
 */
public class GestureLockMonitor {

    public interface OnLockStateChangeListener {
        void onLockStateChanged(boolean hasLock);
    }

    private Context context;
    private OnLockStateChangeListener listener;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                // Reports true only for ACTION_SCREEN_OFF; USER_PRESENT, the only other action in
                // the filter, reports false.
                listener.onLockStateChanged(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
            }
        }
    };

    public GestureLockMonitor(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The stored context is the one later used to unregister, so release() must run on the
        // same object that registered.
        context.registerReceiver(receiver, filter);
    }

    public void setOnLockStateChangeListener(OnLockStateChangeListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so release() is meant to run once.
        context.unregisterReceiver(receiver);
    }
}
