/*
 * Fills a ContentHolder's text field from its item view, failing if that view is missing, and
 * clears the field again on unbind.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class ClientListAdapter$ContentHolder$$ViewBinder<T extends ClientListAdapter.ContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contentTextView, "field 'content'");
    target.content = finder.castView(view, R.id.contentTextView, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.content = null;
  }
}
