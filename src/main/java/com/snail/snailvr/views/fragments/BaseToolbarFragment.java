/*
 * Gives toolbar fragments one setup path. Both convenience methods supply the common background
 * and title colors and call setupToolbar. setupToolbar styles the toolbar through ToolbarUtil and
 * routes every menu click to the subclass's handleMenuItemClick.
 */
package com.snail.snailvr.views.fragments;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.snail.snailvr.R;
import com.snail.snailvr.util.ToolbarUtil;

/**
 * 封装Toolbar的通用设置
 */
public abstract class BaseToolbarFragment extends BaseFragment {

    /**
     * The value becomes the listener's result. Under Android's convention, true means the click
     * was consumed.
     */
    protected abstract boolean handleMenuItemClick(MenuItem item);



    //Toolbar drawable icon 设置
    protected void setupToolbarWithIcon(Toolbar toolbar,int iconResId, String titleText, int menuResId) {
        setupToolbar(toolbar, R.color.common_toolbar_bg, R.color.tab_indicator_color, iconResId, titleText, menuResId);
    }

    /**
     * Same as setupToolbarWithIcon but always uses the back arrow drawable as the icon.
     */
    protected void setupBackToolbar(Toolbar toolbar, String titleText, int menuResId) {
        setupToolbar(toolbar, R.color.common_toolbar_bg, R.color.tab_indicator_color, R.drawable.ic_back, titleText, menuResId);
    }

    protected void setupToolbar(Toolbar toolbar, int bgColorResId, int titleColorResId, int iconResId, String titleText,int menuResId) {
        // With a null toolbar nothing is styled and no click listener is attached.
        if(toolbar != null) {
            ToolbarUtil.setupToolbar(getActivity(), toolbar,bgColorResId,titleColorResId,iconResId,titleText,menuResId);
            //set OnMenuItemClickListener
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return handleMenuItemClick(item);
                }
            });
        }
    }

}
