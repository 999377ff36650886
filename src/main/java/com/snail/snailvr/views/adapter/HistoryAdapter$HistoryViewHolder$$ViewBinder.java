/*
 * Binds the history row's thumbnail, title and outer layout into the holder's fields, and nulls
 * all three on unbind.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.widget.ThumbView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class HistoryAdapter$HistoryViewHolder$$ViewBinder<T extends HistoryAdapter.HistoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_thumb, "field 'mVideoThum'");
    target.mVideoThum = finder.castView(view, R.id.video_thumb, "field 'mVideoThum'");
    view = finder.findRequiredView(source, R.id.video_title, "field 'mVideoTitle'");
    target.mVideoTitle = finder.castView(view, R.id.video_title, "field 'mVideoTitle'");
    // itemLayout is a plain View field, so the found view is assigned without castView.
    // findRequiredView still fails if the id is absent.
    view = finder.findRequiredView(source, R.id.history_item_layout, "field 'itemLayout'");
    target.itemLayout = view;
  }

  @Override public void unbind(T target) {
    target.mVideoThum = null;
    target.mVideoTitle = null;
    target.itemLayout = null;
  }
}
