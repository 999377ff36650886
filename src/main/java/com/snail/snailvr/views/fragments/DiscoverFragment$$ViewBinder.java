/*
 * ButterKnife binder for DiscoverFragment. bind looks up each bound view by id in the source,
 * casts it to the field's type and stores it in the fragment's package-private fields. unbind
 * nulls the same four fields.
 */
package com.snail.snailvr.views.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field description if the layout has no view with
		// this id.
		view = finder.findRequiredView(source, R.id.loading_circle, "field 'mLoadingView'");
		// The loading view is held as a plain View, so no cast is needed.
		target.mLoadingView = view;
		view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
		target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
		view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
		target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
		view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
	}

	/**
	 * After this the fragment holds no references to its views.
	 */
	@Override public void unbind(T target) {
		target.mLoadingView = null;
		target.mEmptyView = null;
		target.mSwipeRefreshLayout = null;
		target.mRecyclerView = null;
	}
}
