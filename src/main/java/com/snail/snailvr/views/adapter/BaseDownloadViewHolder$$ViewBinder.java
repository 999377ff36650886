/*
 * Connects a BaseDownloadViewHolder to its item layout: bind looks up the status icon, which must
 * be present, and the play and progress views, which may be absent, then unbind clears all three
 * fields.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class BaseDownloadViewHolder$$ViewBinder<T extends BaseDownloadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_status_icon, "field 'mDownloadStatus'");
    target.mDownloadStatus = finder.castView(view, R.id.download_status_icon, "field 'mDownloadStatus'");
    // A missing view leaves this field null, which the holder's null checks before adding
    // listeners allow for.
    view = finder.findOptionalView(source, R.id.play_online, null);
    target.mPlayOnline = finder.castView(view, R.id.play_online, "field 'mPlayOnline'");
    view = finder.findOptionalView(source, R.id.donut_download_progress, null);
    target.mProgressBar = finder.castView(view, R.id.donut_download_progress, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mDownloadStatus = null;
    target.mPlayOnline = null;
    target.mProgressBar = null;
  }
}
