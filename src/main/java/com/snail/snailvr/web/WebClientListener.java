package com.snail.snailvr.web;

/**
 * Implementers get show/hide and pause/resume callbacks; no method has a default.
 */
public interface WebClientListener {
    void onShow();

    void onHide();

    void onPause2();

    void onResume2();
}
