/*
 * Binds the about screen's three TextViews by resource id into the activity's fields and wires the
 * terms link to useTerms; unbind clears all three fields.
 */
package com.snail.snailvr.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.snail.snailvr.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the quoted description is what the finder reports when that
    // view is absent.
    view = finder.findRequiredView(source, R.id.first_virtual, "field 'first_virtual'");
    target.first_virtual = finder.castView(view, R.id.first_virtual, "field 'first_virtual'");
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
    view = finder.findRequiredView(source, R.id.use_terms, "field 'use_terms' and method 'useTerms'");
    target.use_terms = finder.castView(view, R.id.use_terms, "field 'use_terms'");
    // The debouncing listener ignores taps that come in quick succession, so a fast double tap
    // does not open the terms page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.useTerms();
      }
    });
  }

  @Override public void unbind(T target) {
    target.first_virtual = null;
    target.version = null;
    target.use_terms = null;
  }
}
