/*
 * Fixes the order in which every subclass screen is built in onCreate: inflate the layout from
 * getLayoutResId, bind views, then call handleIntent, initView and loadData, each exactly once.
 */
package com.snailgame.fastdev;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Activity基类：加载布局、绑定控件，再依次处理intent、初始化界面和加载数据
 */
public abstract class FastDevActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Must follow setContentView, because the binding looks up views in the layout just set;
        // the three hooks after it can therefore use bound views.
        ButterKnife.bind(this);
        handleIntent();
        initView();
        loadData();
    }

    protected abstract int getLayoutResId();

    protected abstract void handleIntent();

    protected abstract void initView();

    protected abstract void loadData();
}
