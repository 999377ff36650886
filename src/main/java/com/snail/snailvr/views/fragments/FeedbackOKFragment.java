/*
 * Confirmation screen shown after feedback is sent. It sets up a back toolbar titled with the back
 * string and loads no data. Menu clicks are not consumed. It is registered on the bus from
 * onCreate to onDestroy.
 */
package com.snail.snailvr.views.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.bus.MainThreadBus;

public class FeedbackOKFragment extends BaseToolbarFragment {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Registers on the bus here, and onDestroy() unregisters, so the two calls must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainThreadBus.getInstance().register(this);
    }

    @Override
    protected void handleIntent() {
    }

    @Override
    protected void initView() {
        // Passes -1 as the menu id, the same value FeedbackFragment uses for its back toolbar.
        setupBackToolbar(mToolbar, getResources().getString(R.string.back), -1);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback_ok;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    protected boolean handleMenuItemClick(MenuItem item) {
        // Returning false leaves every menu click unconsumed.
        return false;
    }
}
