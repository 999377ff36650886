/*
 * Adds toolbar setup for activities that have one. The shorter setupToolbar overloads fill in the
 * back icon, and for the three-argument form the common colors too. All of them reach the
 * six-argument version, which styles the toolbar through ToolbarUtil and forwards menu clicks to
 * the subclass's onToolbarMenuItemClick.
 */
package com.snail.snailvr.views;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.snail.snailvr.R;
import com.snail.snailvr.util.ToolbarUtil;

/**
 * 有toolbar的Activity的基类
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    protected void setupToolbar(Toolbar toolbar,
                                int bgColor,
                                int titleColor,
                                String title, int menuResId) {
        setupToolbar(toolbar, bgColor, titleColor, R.drawable.ic_back, title, menuResId);
    }

    protected void setupToolbar(Toolbar toolbar, String title, int menuResId) {
        // The default colors are the common toolbar background and the tab indicator color for the
        // title.
        setupToolbar(toolbar, R.color.common_toolbar_bg, R.color.tab_indicator_color
                , R.drawable.ic_back, title, menuResId);
    }

    /**
     * 配置toolbar
     * @param toolbar           Toolbar控件
     * @param navIcon           左上角图标
     */
    protected void setupToolbar(Toolbar toolbar,
                                int bgColor,
                                int titleColor,
                                int navIcon,
                                String title,
                                int menuResId) {
        // A null toolbar is skipped, so neither the styling nor the menu listener is installed.
        if (toolbar != null) {
            ToolbarUtil.setupToolbar(this, toolbar, bgColor, titleColor, navIcon,
                    title, menuResId);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onToolbarMenuItemClick(item);
                }
            });
        }
    }

    /**
     * Toolbar子类需实现该方法处理其Menu事件
     * @param item  Menu item
     * @return      返回值同OnMenuItemClickListener#onMenuItemClick
     */
    protected abstract boolean onToolbarMenuItemClick(MenuItem item);
}
