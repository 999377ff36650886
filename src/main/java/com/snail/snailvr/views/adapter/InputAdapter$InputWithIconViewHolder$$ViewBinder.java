/*
 * Fills the four view fields of the icon row holder (title, subtitle, icon and the trailing more
 * image) by ID lookup in bind, and unbind clears all four.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class InputAdapter$InputWithIconViewHolder$$ViewBinder<T extends InputAdapter.InputWithIconViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when its ID is missing and uses the quoted field description
   * in its message, so the layout inflated for this holder must contain all four IDs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.input_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.input_subtitle, "field 'mSubTitle'");
    target.mSubTitle = finder.castView(view, R.id.input_subtitle, "field 'mSubTitle'");
    view = finder.findRequiredView(source, R.id.input_icon, "field 'mInputIcon'");
    target.mInputIcon = finder.castView(view, R.id.input_icon, "field 'mInputIcon'");
    view = finder.findRequiredView(source, R.id.input_more, "field 'mMore'");
    target.mMore = finder.castView(view, R.id.input_more, "field 'mMore'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSubTitle = null;
    target.mInputIcon = null;
    target.mMore = null;
  }
}
