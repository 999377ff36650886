package com.snail.snailvr.web;

/**
 * Implementers get landscape, reverse landscape, portrait and reverse portrait callbacks; no
 * method has a default.
 */
public interface WebClientListener {
    void onLandscape();

    void onReverseLandscape();

    void onPortrait();

    void onReversePortrait();
}
