/*
 * Base for the app's fragments on FastDevFragment. It adds a shared loaded flag and a helper that
 * stops the pull-to-refresh spinner and hides a loading view.
 */
package com.snail.snailvr.views.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.snailgame.fastdev.FastDevFragment;

/**
 * 主要负责封装共用方法
 */
public abstract class BaseFragment extends FastDevFragment {
    /**
     * DiscoverFragment sets this after its first load so that later visibility changes do not
     * request data again.
     */
    protected boolean loaded = false;

    protected void hideLoading(SwipeRefreshLayout swipeRefreshLayout, View loadingView) {
        swipeRefreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
    }
}
