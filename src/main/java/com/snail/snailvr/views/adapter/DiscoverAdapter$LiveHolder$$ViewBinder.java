/*
 * Fills a LiveHolder's thumbnail from the live banner view, which must be present, and clears it
 * on unbind. There are no base fields to bind first.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class DiscoverAdapter$LiveHolder$$ViewBinder<T extends DiscoverAdapter.LiveHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_banner, "field 'mThumbView'");
    target.mThumbView = finder.castView(view, R.id.live_banner, "field 'mThumbView'");
  }

  @Override public void unbind(T target) {
    target.mThumbView = null;
  }
}
