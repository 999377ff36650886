/*
 * Copies the download row's child views into the holder's fields by id, casting each to its field
 * type, and sets those fields back to null on unbind. Both methods call the superclass binder
 * first, so the inherited fields are handled along with these.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.widget.ThumbView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class DownloadListAdapter$DownloadViewHolder$$ViewBinder<T extends DownloadListAdapter.DownloadViewHolder> extends BaseDownloadViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binder goes first so the inherited fields are set before the row-specific
    // ones below.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the row layout, and the quoted field name
    // goes into that error message. castView fails with the same text if the view is not of the
    // field's type.
    view = finder.findRequiredView(source, R.id.video_thumb, "field 'mThumbView'");
    target.mThumbView = finder.castView(view, R.id.video_thumb, "field 'mThumbView'");
    view = finder.findRequiredView(source, R.id.download_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.download_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.total_size, "field 'mTotalSize'");
    target.mTotalSize = finder.castView(view, R.id.total_size, "field 'mTotalSize'");
    view = finder.findRequiredView(source, R.id.download_speed, "field 'mDownloadSpeed'");
    target.mDownloadSpeed = finder.castView(view, R.id.download_speed, "field 'mDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.download_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.download_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.video_duration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.video_duration, "field 'mDuration'");
    view = finder.findRequiredView(source, R.id.video_tag, "field 'mVideoTag'");
    target.mVideoTag = finder.castView(view, R.id.video_tag, "field 'mVideoTag'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling every field drops the holder's references to the row's views.
    target.mThumbView = null;
    target.mTitle = null;
    target.mTotalSize = null;
    target.mDownloadSpeed = null;
    target.mProgressBar = null;
    target.mDuration = null;
    target.mVideoTag = null;
  }
}
