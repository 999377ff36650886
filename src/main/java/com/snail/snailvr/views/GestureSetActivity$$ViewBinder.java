/*
 * Binds the lock view and the toolbar by resource id into GestureSetActivity's fields, both as
 * required views, and nulls both on unbind.
 */
package com.snail.snailvr.views;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.widget.CustomLockView;

public class GestureSetActivity$$ViewBinder<T extends GestureSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cl, "field 'cl'");
    target.cl = finder.castView(view, R.id.cl, "field 'cl'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.cl = null;
    target.toolbar = null;
  }
}
