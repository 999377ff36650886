/*
 * Populates the local video holder's three fields: the thumbnail view, the title and the duration
 * text. bind looks up video_thumb, video_title and video_duration in the source and casts each to
 * its field type, and unbind resets all three to null. The ViewHolder constructor depends on
 * mVideoThum being set here, since it sets the thumbnail placeholder right after binding.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class LocalVideoAdapter$ViewHolder$$ViewBinder<T extends LocalVideoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_thumb, "field 'mVideoThum'");
    target.mVideoThum = finder.castView(view, R.id.video_thumb, "field 'mVideoThum'");
    view = finder.findRequiredView(source, R.id.video_title, "field 'mVideoTitle'");
    target.mVideoTitle = finder.castView(view, R.id.video_title, "field 'mVideoTitle'");
    view = finder.findRequiredView(source, R.id.video_duration, "field 'mVideoDuration'");
    target.mVideoDuration = finder.castView(view, R.id.video_duration, "field 'mVideoDuration'");
  }

  @Override public void unbind(T target) {
    target.mVideoThum = null;
    target.mVideoTitle = null;
    target.mVideoDuration = null;
  }
}
