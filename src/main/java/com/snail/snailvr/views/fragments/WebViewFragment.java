/*
 * Shows one web page whose address arrives in the fragment arguments, loading it the first time
 * the fragment becomes visible to the user. The web view runs JavaScript with a WebViewHolder
 * bridge and shows progress through ProgressWebChromeClient until the page finishes. Every link
 * goes through InnerWebViewClient.
 */
package com.snail.snailvr.views.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.util.ProgressWebChromeClient;
import com.snail.snailvr.web.WebViewHolder;

public class WebViewFragment extends BaseFragment {

   @Bind(R.id.web_view) WebView mWebView;
   @Bind(R.id.webview_progress_bar) ProgressBar mProgressBar;

   private String url;

   /**
    * Stores url under url_key, the key handleIntent reads back; without arguments url stays null.
    */
   public static WebViewFragment newInstance(String url) {
      WebViewFragment fragment = new WebViewFragment();
      Bundle args = new Bundle();
      args.putString("url_key", url);
      fragment.setArguments(args);
      return fragment;
   }

   @Override protected void handleIntent() {
      url = getArguments() != null ? getArguments().getString("url_key") : null;
   }

   @Override protected void initData() {

   }

   @Override protected void initView() {
      initWebView();
   }

   private void initWebView() {
      WebSettings settings = mWebView.getSettings();

      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
      settings.setAllowFileAccess(true);
      settings.setAppCacheEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setSupportZoom(true);
      settings.setBuiltInZoomControls(true);
      // setDisplayZoomControls exists only from Honeycomb on, so older devices skip the call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         settings.setDisplayZoomControls(false);
      }

      // Lays pages out to their own viewport and starts zoomed out to the full page width.
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);

      // Exposes the holder to page scripts under the name WebViewHolder, which is why JavaScript
      // is enabled above.
      mWebView.addJavascriptInterface(new WebViewHolder(mWebView, getActivity()),
            WebViewHolder.class.getSimpleName());

      mWebView.setWebChromeClient(new ProgressWebChromeClient(mProgressBar));

      mWebView.setWebViewClient(new InnerWebViewClient());
   }

   /**
    * The field is null after the view is unbound, so a late page-finished callback does nothing.
    */
   public void hideProgressBar() {
      if (mProgressBar != null) {
         mProgressBar.setVisibility(View.GONE);
      }
   }

   @Override protected void loadData() {
      mWebView.loadUrl(url);
   }

   // Visibility hint callback: triggers the one-time load once shown.
   @Override public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      loadOnVisible(isVisibleToUser);
   }

   /**
    * loaded comes from the base class and is set only after loadData, so the page loads on the
    * first visible hint and later hints skip it.
    */
   protected void loadOnVisible(boolean isVisible) {
      if (isVisible && !loaded) {
         loadData();
         loaded = true;
      }
   }

   @Override protected int getLayoutId() {
      return R.layout.fragment_webview;
   }

   public class InnerWebViewClient extends WebViewClient {

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
         super.onPageStarted(view, url, favicon);
      }

      /**
       * Every branch returns true, so the WebView never navigates on its own. tel links open the
       * dialer, links with the same host as the starting url load here, and the rest go to an
       * external app. startActivity runs only while isAdded, because it needs an attached
       * fragment.
       */
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
         if (url.startsWith("tel:")) {
            if (isAdded()) {
               Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
               startActivity(intent);
            }
         } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewFragment.this.url).getHost())) {
            view.loadUrl(url);
         } else if (isAdded()) {
            // other sites open in the browser, away from the page's JavaScript bridge
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
         }
         return true;
      }

      @Override public void onPageFinished(WebView view, String url) {
         hideProgressBar();
      }

      @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
         return super.shouldInterceptRequest(view, url);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
      }
   }
}
