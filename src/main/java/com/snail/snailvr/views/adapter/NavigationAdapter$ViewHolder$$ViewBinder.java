/*
 * Binds the navigation row holder's five views: icon, title, subtitle, cache size text and toggle
 * button. bind looks up nav_icon, nav_title, nav_sub_title, cache_size and toggle in the source
 * and casts each to its field's type, and unbind sets all five back to null.
 * NavigationAdapter.getView reads these fields while filling a row, so nav_item_layout needs all
 * five IDs.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class NavigationAdapter$ViewHolder$$ViewBinder<T extends NavigationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_icon, "field 'mNavIcon'");
    target.mNavIcon = finder.castView(view, R.id.nav_icon, "field 'mNavIcon'");
    view = finder.findRequiredView(source, R.id.nav_title, "field 'mNavTitle'");
    target.mNavTitle = finder.castView(view, R.id.nav_title, "field 'mNavTitle'");
    view = finder.findRequiredView(source, R.id.nav_sub_title, "field 'mNavSubTitle'");
    target.mNavSubTitle = finder.castView(view, R.id.nav_sub_title, "field 'mNavSubTitle'");
    view = finder.findRequiredView(source, R.id.cache_size, "field 'mCacheSize'");
    target.mCacheSize = finder.castView(view, R.id.cache_size, "field 'mCacheSize'");
    view = finder.findRequiredView(source, R.id.toggle, "field 'mToggleButton'");
    target.mToggleButton = finder.castView(view, R.id.toggle, "field 'mToggleButton'");
  }

  @Override public void unbind(T target) {
    target.mNavIcon = null;
    target.mNavTitle = null;
    target.mNavSubTitle = null;
    target.mCacheSize = null;
    target.mToggleButton = null;
  }
}
