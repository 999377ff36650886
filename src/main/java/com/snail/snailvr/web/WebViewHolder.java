/*
 * Stores a WebView and its activity as a context; the class has no other members.
 */
package com.snail.snailvr.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class WebViewHolder {
    private WebView webView;
    private Context context;

    public WebViewHolder(WebView webView , Activity activity) {
        this.webView = webView;
        this.context = activity;
    }
}
