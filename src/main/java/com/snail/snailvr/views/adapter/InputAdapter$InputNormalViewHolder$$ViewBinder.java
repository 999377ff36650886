/*
 * Fills the normal row holder's two view fields from a source view and empties them again. bind
 * looks up input_title and input_more and casts each to its field's type, and unbind sets both
 * fields to null.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class InputAdapter$InputNormalViewHolder$$ViewBinder<T extends InputAdapter.InputNormalViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.input_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.input_more, "field 'mMore'");
    target.mMore = finder.castView(view, R.id.input_more, "field 'mMore'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mMore = null;
  }
}
