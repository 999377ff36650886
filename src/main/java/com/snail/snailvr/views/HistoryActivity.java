/*
 * Hosts the history list. initView adds a HistoryFragment into the fragment_container of the
 * history layout. onResume and onPause forward to MobclickAgent so the analytics library records
 * time spent on this screen.
 */
package com.snail.snailvr.views;

import com.snail.snailvr.R;
import com.umeng.analytics.MobclickAgent;
import com.snail.snailvr.views.fragments.HistoryFragment;

public class HistoryActivity extends BaseActivity {

    @Override
    protected void handleIntent() {

    }

    @Override
    protected void initView() {
        HistoryFragment historyFragment = new HistoryFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, historyFragment).commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history;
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
