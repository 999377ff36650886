/*
 * Builds on the base binder: super.bind first fills the status, play and progress fields. Then the
 * thumbnail, title, update time, duration and size views are looked up. All five are required, so
 * a layout lacking any of them fails at bind. unbind clears the base fields through super and then
 * these five.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class DiscoverAdapter$DiscoverViewHolder$$ViewBinder<T extends DiscoverAdapter.DiscoverViewHolder> extends BaseDownloadViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.video_banner, "field 'mThumbView'");
    target.mThumbView = finder.castView(view, R.id.video_banner, "field 'mThumbView'");
    view = finder.findRequiredView(source, R.id.video_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.video_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.video_update_time, "field 'mUpdataTime'");
    target.mUpdataTime = finder.castView(view, R.id.video_update_time, "field 'mUpdataTime'");
    view = finder.findRequiredView(source, R.id.video_duration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.video_duration, "field 'mDuration'");
    view = finder.findRequiredView(source, R.id.video_size, "field 'mVideoSize'");
    target.mVideoSize = finder.castView(view, R.id.video_size, "field 'mVideoSize'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mThumbView = null;
    target.mTitle = null;
    target.mUpdataTime = null;
    target.mDuration = null;
    target.mVideoSize = null;
  }
}
