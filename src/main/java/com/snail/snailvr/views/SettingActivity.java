/*
 * Shows the settings layout with no intent handling or view setup of its own, and reports resume
 * and pause to the analytics agent in matching pairs.
 */
package com.snail.snailvr.views;

import com.snail.snailvr.R;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {

    @Override
    protected void handleIntent() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
