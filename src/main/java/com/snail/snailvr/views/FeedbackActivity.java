/*
 * Hosts the feedback screen by adding a FeedbackFragment into the fragment_container of the reused
 * local-videos layout, and reports resume and pause to the analytics agent.
 */
package com.snail.snailvr.views;

import com.snail.snailvr.R;
import com.snail.snailvr.views.fragments.FeedbackFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈Activity
 */
public class FeedbackActivity extends BaseActivity {


    @Override
    protected int getLayoutResId() {
        return  R.layout.activity_local_videos;
    }

    @Override
    protected void handleIntent() {

    }

    @Override
    protected void initView() {
        // Uses add rather than replace, so the fragment sits on top of anything already in the
        // container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new FeedbackFragment())
                .commit();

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
