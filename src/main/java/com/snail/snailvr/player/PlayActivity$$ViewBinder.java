/*
 * Connects the player screen's layout views to the activity's fields. bind looks up each required
 * view by resource id in the given source and stores it in the matching field, casting it where
 * the field has a specific type. unbind clears the same five fields so the activity no longer
 * holds those views.
 */
package com.snail.snailvr.player;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class PlayActivity$$ViewBinder<T extends PlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // mFramecontainer, mEmptyView and mHistoryLayout are plain View fields, so the found view is
    // stored as is, without castView.
    view = finder.findRequiredView(source, R.id.framecontainer, "field 'mFramecontainer'");
    target.mFramecontainer = view;
    view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.history_layout, "field 'mHistoryLayout'");
    target.mHistoryLayout = view;
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mFramecontainer = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mHistoryLayout = null;
  }
}
