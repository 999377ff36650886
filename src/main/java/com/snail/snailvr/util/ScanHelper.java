/*
 * Wraps the ZXing embedded CaptureManager so a host screen can drive the scanner through public
 * lifecycle methods and receive decoded results through a listener instead of an activity result.
 * The host calls initFromIntent once after creating the view, then calls resume, pause, saveState
 * and destroy from its matching lifecycle callbacks.
 */
package com.snail.snailvr.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码管理：扫描结果交给监听者处理，而不是直接结束界面
 */
public class ScanHelper extends CaptureManager {

    private ScanListener scanListener;

    public ScanHelper(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void initFromIntent(Intent intent, Bundle savedInstanceState) {
        initializeFromIntent(intent, savedInstanceState);
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        onDestroy();
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    /**
     * 解码成功：结果（与扫码界面返回的Intent相同）交给监听者
     */
    @Override
    protected void returnResult(BarcodeResult rawResult) {
        // Super is not called, so the base class never returns a result or finishes the activity.
        // With no listener the decoded result is simply dropped.
        if (scanListener != null) {
            // resultIntent builds the same Intent the library would return, with a null
            // barcode-image path, so listeners read it like a normal scan result.
            scanListener.onScanResult(resultIntent(rawResult, null));
        }
    }

    public interface ScanListener {
        void onScanResult(Intent data);
    }
}
