/*
 * Shows the discover list of banner videos along with their download state. Data loads lazily: the
 * first time the page becomes visible, loadData hands this fragment, as a BaseView, to a new
 * BannerPresenter, and pull-to-refresh runs it again. showData refills the single videos list in
 * place, so the adapter and the base class's cached reference keep the same object, and then asks
 * the base to refresh download states. Between onStart and onStop the fragment is on the bus. A
 * LongEvent resets one video's state, and a DownloadInfoChangeEvent goes to the base handler.
 */
package com.snail.snailvr.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.bus.LongEvent;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.BannerModel;
import com.snail.snailvr.model.BaseData;
import com.snail.snailvr.model.DownloadInfoChangeEvent;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.presenter.BannerPresenter;
import com.snail.snailvr.view.BaseView;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.views.adapter.DiscoverAdapter;
import com.snail.snailvr.widget.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscoverFragment extends BaseDownloadFragment implements SwipeRefreshLayout.OnRefreshListener, BaseView {
    @Bind(R.id.loading_circle)
    View mLoadingView;
    @Bind(R.id.empty_view)
    TextView mEmptyView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private DiscoverAdapter discoverAdapter;
    private List<VideoInfo> videos;

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getHostActivity();
    }

    /**
     * The event's value is compared against video ids in resetDownloadState.
     */
    @Subscribe
    public void updataDownloadState(LongEvent longEvent) {
        resetDownloadState(longEvent.getValue());
        Logger.logError("update Discover DownloadState");
    }

    @Subscribe
    public void onDownloadInfoChange(DownloadInfoChangeEvent downloadInfoChangeEvent) {
        handleDownloadInfoChange(downloadInfoChangeEvent);
    }

    @Override
    protected void handleIntent() {
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.positive_normal_color));
        setupRecyclerView();
    }

    /**
     * The videos list is created here and never replaced. showData uses clear and addAll, so the
     * adapter and the base class keep working on this same object.
     */
    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        videos = new ArrayList<>();
        discoverAdapter = new DiscoverAdapter(getActivity(), videos);
        mRecyclerView.setAdapter(discoverAdapter);
    }

    @Override
    protected void loadData() {
        new BannerPresenter(this).requestData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadOnVisible(isVisibleToUser);
    }

    /**
     * Once loaded is true, later visibility changes do nothing, and only pull-to-refresh reloads.
     * Example: the first swipe to this page loads data, but swiping away and back does not.
     */
    protected void loadOnVisible(final boolean isVisibleToUser) {
        if (!isVisibleToUser || loaded) {
            return;
        }
        loadData();
        loaded = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests tagged "live_banner" so none complete after the fragment is
        // destroyed.
        VRApp.getRequestQueue().cancelAll("live_banner");
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return discoverAdapter;
    }

    @Override
    protected List<VideoInfo> getVideoList() {
        return videos;
    }

    @Override
    public void onStart() {
        // Registration here is undone in onStop(), so keep the two calls paired.
        super.onStart();
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void hideLoading() {
        // Skips the view work when the fragment is no longer attached to an activity.
        if(getActivity() != null) {
            hideLoading(mSwipeRefreshLayout, mLoadingView);
        }
    }

    @Override
    public void showError() {
        if(getActivity() != null){
            // Posting to the UI thread lets this be called from a background thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading(mSwipeRefreshLayout, mLoadingView);
                    hideLoading(mSwipeRefreshLayout, mLoadingView);
                    mEmptyView.setVisibility(View.VISIBLE);
                    ViewUtils.setTopDrawable(mEmptyView, R.drawable.ic_network_error);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void showData(BaseData data) {
        // Clears and refills in place instead of assigning a new list. The cast assumes the
        // presenter always delivers a BannerModel.
        videos.clear();
        mSwipeRefreshLayout.setRefreshing(false);
        mEmptyView.setVisibility(View.GONE);
        BannerModel model = (BannerModel) data;
        videos.addAll(model.getBannerList());
        discoverAdapter.notifyDataSetChanged();
        // Runs after the list is refilled so download states are applied to the new entries.
        refreshVideoList();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * The lock is held while the Observable emits. With Schedulers.immediate the map runs on the
     * calling thread inside the lock, but observeOn posts each result to the main thread, so
     * adapter notifications may run after the lock is released. A video whose id matches gets
     * state 0, and each match causes one notify; two matching videos cause two notifies.
     */
    protected void resetDownloadState(final long videoId) {
        synchronized (videos) {
            Observable
                    .from(videos)
                    .map(new Func1<VideoInfo, Boolean>() {
                        @Override
                        public Boolean call(VideoInfo v) {
                            boolean flag = false;
                            if (v != null && v.getVideoId() == videoId) {
                                v.setDownloadState(0);
                                flag = true;
                            }
                            return flag;
                        }
                    })
                    .subscribeOn(Schedulers.immediate())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean flag) {
                            if (flag) {
                                discoverAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }
}
