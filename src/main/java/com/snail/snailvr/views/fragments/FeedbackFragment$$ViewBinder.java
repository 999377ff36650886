/*
 * ButterKnife binder for FeedbackFragment. bind finds six views by id, casts each one to its
 * field's type, and attaches a click listener to the post view that calls target.post(). unbind
 * clears those fields.
 */
package com.snail.snailvr.views.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.snail.snailvr.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
		target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
		view = finder.findRequiredView(source, R.id.stars, "field 'stars'");
		target.stars = finder.castView(view, R.id.stars, "field 'stars'");
		view = finder.findRequiredView(source, R.id.email, "field 'email'");
		target.email = finder.castView(view, R.id.email, "field 'email'");
		view = finder.findRequiredView(source, R.id.images, "field 'images'");
		target.images = finder.castView(view, R.id.images, "field 'images'");
		view = finder.findRequiredView(source, R.id.text_content, "field 'text_content'");
		target.text_content = finder.castView(view, R.id.text_content, "field 'text_content'");
		// The post view is both stored in a field and wired to the post() method, so one lookup
		// serves both.
		view = finder.findRequiredView(source, R.id.post, "field 'post' and method 'post'");
		target.post = finder.castView(view, R.id.post, "field 'post'");
		// DebouncingOnClickListener ignores further clicks on any view using it until a re-enable
		// step posted to the main thread has run, so a fast double tap calls post() once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.post();
			}
		});
	}

	/**
	 * Clears the six fields that bind set.
	 */
	@Override public void unbind(T target) {
		target.mToolbar = null;
		target.stars = null;
		target.email = null;
		target.images = null;
		target.text_content = null;
		target.post = null;
	}
}
