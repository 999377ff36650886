/*
 * Assigns MainActivity's five bound fields (pager, tab strip, toolbar, drawer layout and
 * navigation list) from the views with the matching ids, casting each to its field type. unbind
 * nulls all five again. Every lookup is required, so the main layout has to provide each id.
 */
package com.snail.snailvr.views;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = (TabLayout) finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    // The drawer content is a ListView bound to the field spelled mNavgationView.
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNavgationView'");
    target.mNavgationView = (ListView) finder.castView(view, R.id.nav_view, "field 'mNavgationView'");
  }

  /**
   * Clearing the fields keeps the activity from holding views after they are released.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabLayout = null;
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mNavgationView = null;
  }
}
