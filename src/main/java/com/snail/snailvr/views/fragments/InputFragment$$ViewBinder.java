/*
 * Fills InputFragment's list field from the inflated layout, and the bind fails if the
 * recycler_view id is missing. On unbind the field is set back to null.
 */
package com.snail.snailvr.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class InputFragment$$ViewBinder<T extends InputFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
