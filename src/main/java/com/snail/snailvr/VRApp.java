/*
 * Application entry that sets up the database layer, starts SnailVrService, then starts analytics
 * and crash reporting. The service intent carries no background_task extra, so the service runs
 * its default branch and gets the download observer.
 */
package com.snail.snailvr;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.snail.snailvr.util.ChannelUtil;
import com.snail.snailvr.views.EmptyAgentCallback;
import com.snailgame.fastdev.FastDevApplication;
import com.testin.agent.b_2;
import com.umeng.analytics.MobclickAgent;

public class VRApp extends FastDevApplication {

    /**
     * 返回应用context
     */
    public static Context getAppContext() {
        return getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        startService(new Intent(this,SnailVrService.class));
        initAnalytics();
        initCrashAgent();
    }

    /**
     * The channel from ChannelUtil tags analytics sessions, together with the app key literal
     * passed here.
     */
    private void initAnalytics() {
        //友盟渠道信息
        String channel = ChannelUtil.getChannel();
        //友盟Appkey
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", channel));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes from secondary
        // dex files can be loaded once onCreate starts.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    private void initCrashAgent() {
        com.testin.agent.a_2.a(new b_2.a_2(getApplicationContext()).a("YOUR_TESTIN_APP_KEY").b("")
                .c("")
                .a(true).b(true).c(true).d(true).e(true).f(true).a());

        com.testin.agent.a_2.a(new EmptyAgentCallback());
    }
}
