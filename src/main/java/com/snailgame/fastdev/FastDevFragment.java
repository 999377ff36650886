/*
 * Builds the fragment's view in onCreateView: inflate getLayoutId, bind the views, then run the
 * optional hooks in a fixed order. loadData is declared here but never called from this class.
 */
package com.snailgame.fastdev;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Fragment基类：加载布局、绑定控件并调用初始化方法；loadData由子类在可见时自行调用
 */
public abstract class FastDevFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        handleIntent();
        initVariables();
        initData();
        // The hooks run after binding and before the view is returned, so they can touch bound
        // views, but the view is not attached yet.
        initView();
        setupViews();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected void handleIntent() {
    }

    protected void initVariables() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }
}
