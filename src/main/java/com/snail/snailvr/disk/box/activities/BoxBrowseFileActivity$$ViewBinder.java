/*
 * Copies two required TextViews from the inflated layout into the activity's log_out and
 * account_name fields by resource id, and sets both fields back to null on unbind.
 */
package com.snail.snailvr.disk.box.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class BoxBrowseFileActivity$$ViewBinder<T extends BoxBrowseFileActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// The description string is what ButterKnife reports if the layout has no view with this
		// id.
		target.log_out = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.log_out, "field 'log_out'"), R.id.log_out, "field 'log_out'");
		target.account_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.account_name, "field 'account_name'"), R.id.account_name, "field 'account_name'");
	}

	@Override
	public void unbind(T target) {
		target.log_out = null;
		target.account_name = null;
	}
}
