/*
 * Shows one web page inside the app. createIntent puts the address under the "url_key" extra,
 * handleIntent reads it back into url, and loadData loads it. initView sets up the toolbar and
 * configures the WebView: scripts, storage, cache and zoom are turned on, a WebViewHolder is
 * exposed to page scripts, and a progress client is attached. WebPageClient decides where each
 * clicked link goes and hides the progress bar when a page finishes loading.
 */
package com.snail.snailvr.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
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

public class WebViewActivity extends BaseToolbarActivity{


    /**
     * Filled by the generated WebViewActivity$$ViewBinder, so these fields must not be private.
     */
    @Bind(R.id.web_view)
    WebView mWebView;

    @Bind(R.id.webview_progress_bar)
    ProgressBar mProgressBar;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private String url;


    /**
     * The extra key must match the one handleIntent reads, or url stays null.
     */
    public static Intent createIntent(Context context,String url){

        Intent intent = new Intent(context,WebViewActivity.class);

        intent.putExtra("url_key",url);

        return intent;
    }

    @Override
    protected void handleIntent() {
        url = getIntent().getStringExtra("url_key");
    }

    @Override
    protected void initView() {

        setupToolbar(toolbar, getResources().getString(R.string.browse), -1);
        setupWebView();
    }

    private void setupWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // Scripts must be on for pages to call the WebViewHolder bridge that is added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The app cache directory must be set for the setAppCacheEnabled call below to have
        // somewhere to write.
        webSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // Built-in zoom stays on for pinch gestures, but on API 11 and above the on-screen zoom
        // buttons are hidden, since setDisplayZoomControls only exists from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webSettings.setDisplayZoomControls(false);


        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Page scripts reach the holder under its simple class name, "WebViewHolder", which the
        // page's script code has to use.
        mWebView.addJavascriptInterface(new WebViewHolder(mWebView,this),WebViewHolder.class.getSimpleName());
        //加载进度条
        mWebView.setWebChromeClient(new ProgressWebChromeClient(mProgressBar));
        // Link navigation and page-finished events go through WebPageClient;
        // ProgressWebChromeClient only receives the progress updates.
        mWebView.setWebViewClient(new WebPageClient());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        return false;
    }

    /***
     * 打开拨打电话
     */
    public class WebPageClient extends WebViewClient{
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Always returns true, so the WebView never follows a link by itself, and every case below
         * handles the navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // 如果有拨打电话操作
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {

                view.loadUrl(url);
            } else {
                // other sites open in the browser, away from the page's JavaScript bridge
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing in this class shows the bar again, so once the first page finishes, later
            // pages load without a visible bar.
            hideProgress();

        }
    }


    /***
     * 隐藏进度条
     */
    public void hideProgress() {

        // The null check covers calls that arrive after unbind has cleared the field.
        if (mProgressBar != null) {

            mProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void loadData() {
        // Uses the url read in handleIntent; a null url here means the intent had no "url_key"
        // extra.
        mWebView.loadUrl(url);
    }
}
