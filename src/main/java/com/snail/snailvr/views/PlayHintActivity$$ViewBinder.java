/*
 * Connects the five view fields of PlayHintActivity to views in an inflated layout and clears them
 * again. bind looks up each id in source through the finder and casts the view to the field's
 * type. unbind sets the same fields back to null, so the activity must not use them after that.
 */
package com.snail.snailvr.views;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class PlayHintActivity$$ViewBinder<T extends com.snail.snailvr.views.PlayHintActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.play_now, "field 'play_now'");
    target.play_now = finder.castView(view, R.id.play_now, "field 'play_now'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.count_number, "field 'count_number'");
    target.count_number = finder.castView(view, R.id.count_number, "field 'count_number'");
    view = finder.findRequiredView(source, R.id.countPanel, "field 'countPanel'");
    target.countPanel = finder.castView(view, R.id.countPanel, "field 'countPanel'");
    view = finder.findRequiredView(source, R.id.hintPanel, "field 'hintPanel'");
    target.hintPanel = finder.castView(view, R.id.hintPanel, "field 'hintPanel'");
  }

  @Override public void unbind(T target) {
    target.play_now = null;
    target.toolbar = null;
    target.count_number = null;
    target.countPanel = null;
    target.hintPanel = null;
  }
}
