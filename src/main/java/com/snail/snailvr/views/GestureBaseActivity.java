/*
 * Base for gesture-password screens. It stores the activity as a context field and creates a
 * GestureLockMonitor with a lock-state listener in onCreate. The monitor is released in onDestroy
 * before the superclass teardown.
 */
package com.snail.snailvr.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.snail.snailvr.util.GestureLockMonitor;
import com.snail.snailvr.util.GestureUtils;

/**
 * 手势密码相关Activity的基类
 */
@SuppressWarnings("All")
public abstract class GestureBaseActivity extends BaseToolbarActivity {

    public Context context;
    private GestureLockMonitor lockWatcher;

    /**
     * The cast is unchecked: a wrong expected type shows up as a ClassCastException where the
     * result is assigned, and a missing id gives null.
     */
    public <K extends View> K findView(int id) {
        View v = getWindow().findViewById(id);
        return (K) v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.lockWatcher = new GestureLockMonitor(this);
        this.lockWatcher.setOnLockStateChangeListener(new GestureLockMonitor.OnLockStateChangeListener() {
            @Override
            public void onLockStateChanged(boolean haslock) {
                if (!haslock) {
                    if (GestureUtils.isGestureEnabled(context)) {
                        int[] password = GestureUtils.getGesturePassword(context);
                        if (password.length == 0) return;
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (lockWatcher != null) lockWatcher.release();
        super.onDestroy();
    }


}
