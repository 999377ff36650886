/*
 * Copies views from the layout into LocalVideosFragment's bound fields. Each id is looked up in
 * source with findRequiredView, which reports the quoted field description when the view is
 * missing, and castView narrows it to the field's type.
 */
package com.snail.snailvr.views.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class LocalVideosFragment$$ViewBinder<T extends LocalVideosFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  /**
   * Clears all three fields so the fragment keeps no view references once its view is gone; bind
   * must run again before the fields are used.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
