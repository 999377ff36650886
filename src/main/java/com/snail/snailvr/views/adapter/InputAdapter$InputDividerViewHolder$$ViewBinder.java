/*
 * Connects the divider row's holder to its layout. bind looks up the view with ID
 * input_divider_view in the given source and stores it in mDividerView, and unbind sets that field
 * back to null.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class InputAdapter$InputDividerViewHolder$$ViewBinder<T extends InputAdapter.InputDividerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_divider_view, "field 'mDividerView'");
    target.mDividerView = finder.castView(view, R.id.input_divider_view, "field 'mDividerView'");
  }

  @Override public void unbind(T target) {
    target.mDividerView = null;
  }
}
