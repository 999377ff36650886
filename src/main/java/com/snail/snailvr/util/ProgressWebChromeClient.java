/*
 * Drives a progress bar from a WebView's load progress, and copies received page titles into a
 * title view when one is set.
 */
package com.snail.snailvr.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 *
 * 加载进度条控制以及接受network seted title
 *
 */
public class ProgressWebChromeClient extends WebChromeClient {
    ProgressBar progressBar;
    TextView titleView;

    public ProgressWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Shows the bar again when a new load starts after it was hidden.
        if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        progressBar.setProgress(newProgress);

        // Compares with getMax, not 100, so the bar hides only when progress reaches the bar's own
        // maximum.
        if (newProgress == progressBar.getMax()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
