/*
 * Fills HomeFragment's list and empty-view fields from the inflated layout, and the bind fails if
 * either id is missing. On unbind both fields are set back to null, so the fragment drops its view
 * references.
 */
package com.snail.snailvr.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
