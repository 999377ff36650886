/*
 * Hosts the local video list. initView adds a LocalVideosFragment into the fragment_container of
 * its layout. onResume and onPause forward to MobclickAgent so the analytics library records time
 * spent on this screen.
 */
package com.snail.snailvr.views;

import com.snail.snailvr.R;
import com.umeng.analytics.MobclickAgent;
import com.snail.snailvr.views.fragments.LocalVideosFragment;

public class LocalVideosActivity extends BaseActivity{
    @Override
    protected void handleIntent() {
    }

    @Override
    protected void initView() {
        LocalVideosFragment fragment = new LocalVideosFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_local_videos;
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
