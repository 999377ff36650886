/*
 * Base class for the app's activities, adding three behaviours kept in static state: the current
 * activity, a gesture-lock prompt after long absences, and network tracking. onUserLeaveHint
 * stores a start time once, and the next onResume of any subclass checks how long the app was
 * away. A connectivity receiver is active only between onResume and onPause and reports changes
 * through the wifiConnected and wifiDisconnected hooks.
 */
package com.snail.snailvr.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.snail.snailvr.R;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.GestureUtils;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.NavigationBarUtil;
import com.snail.snailvr.util.NetworkUtils;
import com.snail.snailvr.util.ToastUtil;
import com.snailgame.fastdev.FastDevActivity;

/**
 * 项目中所有Activity需继承的基类，主要放公用方法或配置
 */
public abstract class BaseActivity extends FastDevActivity {

    /**
     * Static, so a leave recorded by one activity is handled by whichever activity resumes next;
     * it also stops later leave hints from overwriting the start time.
     */
    private static boolean isLeave = false;
    // 0: wifi, 1: mobile, 2: no connection
    private static int lastNetworkType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavigationBarUtil.hideNavigationBar(getWindow().getDecorView());

        mCurrentActivity = this;

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!isLeave) {
            isLeave = true;
            saveStartTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so only the resumed activity listens.
        unregisterBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrentActivity = this;
        registerBroadcastReceiver();
        if (isLeave) {
            isLeave = false;
            timeOutCheck();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void timeOutCheck() {
        long endTime = System.currentTimeMillis();

        Logger.logError("endtime  == " + endTime);
        Logger.logError("starttime  == " + getStartTime());
        Logger.logError("endtime - getStartTime == " + (endTime - getStartTime()));

        // 900000 ms is 15 minutes. The unlock screen opens only when the saved pattern has at
        // least 4 entries: away 20 minutes with 5 entries prompts, away 10 minutes does not.
        if ((endTime - getStartTime()) >= 900000L) {

            if (!(GestureUtils.getGesturePassword(this).length < 4)){
                Intent intent = GestureUnlockActivity.createIntent(this,false);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        }

    }

    private void saveStartTime() {

        AppSettings.getInstance(this).recordStartTime();
    }

    private long getStartTime() {
        return AppSettings.getInstance(this).getStartTime();
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (wifiReceiver != null) {
            this.unregisterReceiver(wifiReceiver);
        }
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compared with the static last type, so each change is reported once across all
            // activities. Starting from 2, a first no-connection broadcast does nothing and a
            // first Wi-Fi one calls wifiConnected.
            if (NetworkUtils.isMobile()) {
                if (lastNetworkType != 1) {
                    lastNetworkType = 1;
                    ToastUtil.showSnackbar(BaseActivity.this, BaseActivity.this.
                            findViewById(android.R.id.content), getString(R.string.use_mobile_data));

                    wifiDisconnected();
                }
            } else if (NetworkUtils.isWifi()) {
                if (lastNetworkType != 0) {
                    lastNetworkType = 0;
                    wifiConnected();
                }
            } else {
                if (lastNetworkType != 2) {
                    wifiDisconnected();
                    lastNetworkType = 2;
                }
            }
        }
    };

    /**
     * Empty hooks for subclasses; wifiDisconnected fires on a switch to mobile data (after the
     * snackbar) or to no connection.
     */
    protected void wifiDisconnected() {
    }

    protected void wifiConnected() {
    }

    /**
     * Points at whichever BaseActivity was last created or resumed.
     */
    private static Activity mCurrentActivity;

    /**
     * 获取当前应用的Activity
     */
    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
