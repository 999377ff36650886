/*
 * Wires WebViewFragment's web view and progress bar fields from the layout by id, failing with the
 * quoted field description if either view is absent.
 */
package com.snail.snailvr.views.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.webview_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.webview_progress_bar, "field 'mProgressBar'");
  }

  /**
   * Nulling mProgressBar here is what WebViewFragment.hideProgressBar checks before touching it.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
