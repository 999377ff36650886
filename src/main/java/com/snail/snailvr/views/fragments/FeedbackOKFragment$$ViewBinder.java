/*
 * ButterKnife binder for FeedbackOKFragment. bind finds the toolbar by id and casts it into
 * mToolbar, and unbind nulls that field.
 */
package com.snail.snailvr.views.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class FeedbackOKFragment$$ViewBinder<T extends FeedbackOKFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
		target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
	}

	@Override public void unbind(T target) {
		target.mToolbar = null;
	}
}
