/*
 * Binds the single choice row's title, subtitle and radio button by looking up
 * single_choice_title, single_choice_subtitle and radio_button in the source and casting each to
 * its field type; unbind clears the three fields. The ViewHolder constructor uses mRadioButton
 * right after binding, so that field must be set here first.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class SingleChoiceAdapter$ViewHolder$$ViewBinder<T extends SingleChoiceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.single_choice_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.single_choice_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.single_choice_subtitle, "field 'mSubTitle'");
    target.mSubTitle = finder.castView(view, R.id.single_choice_subtitle, "field 'mSubTitle'");
    view = finder.findRequiredView(source, R.id.radio_button, "field 'mRadioButton'");
    target.mRadioButton = finder.castView(view, R.id.radio_button, "field 'mRadioButton'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSubTitle = null;
    target.mRadioButton = null;
  }
}
