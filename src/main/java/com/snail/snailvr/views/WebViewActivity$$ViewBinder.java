/*
 * Connects WebViewActivity's three package-visible view fields to the views in the inflated
 * layout, and clears them again. bind looks up each id in source and casts it to the field's type,
 * and it fails with the quoted field name if a required view is missing. unbind sets the same
 * fields back to null, so the activity stops holding those views.
 */
package com.snail.snailvr.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.webview_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.webview_progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mProgressBar = null;
    target.toolbar = null;
  }
}
