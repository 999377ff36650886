/*
 * Runs a camera barcode scan and opens the play hint screen for scanned text that passes
 * ViewUtils.isLiveUrl. onCreate wires a ScanHelper to the scanner view and starts decoding, and
 * ScanHelper reports each result through onScanResult. Rejected text tints the viewfinder border,
 * shows a snackbar and schedules a three-second retry held in retryTimer. onPause cancels that
 * retry, and onResume replaces it with an immediate one. The helper's resume, pause, destroy and
 * saveState calls follow the activity lifecycle.
 */
package com.snail.snailvr.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import butterknife.Bind;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.snail.snailvr.R;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.ScanHelper;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.widget.CustomViewfinderView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 视频扫码
 */
public class ScannerActivity extends BaseToolbarActivity implements ScanHelper.ScanListener {

    @Bind(R.id.toolbar)
    public Toolbar mToolbar;
    @Bind(R.id.zxing_barcode_scanner)
    CompoundBarcodeView barcodeScannerView;
    @Bind(R.id.zxing_viewfinder_view)
    CustomViewfinderView mCustomViewfinderView;

    private ScanHelper scanHelper;
    /**
     * Non-null from a rejected scan until the retry runs. A non-null value in onResume means
     * onPause cancelled the pending retry.
     */
    private Subscription retryTimer;

    @Override
    protected void handleIntent() {

    }

    @Override
    protected void initView() {
        setupToolbar(mToolbar, getString(R.string.scan_qr_code), -1);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scanner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The border starts in the positive colour; each retry resets it to the laser colour
        // instead.
        mCustomViewfinderView.setBorderColor(getResources().getColor(R.color.positive_normal_color));
        // Runs after super.onCreate, which must already have bound barcodeScannerView. The
        // listener is set before decode so that results have a receiver.
        scanHelper = new ScanHelper(this, barcodeScannerView);
        scanHelper.setScanListener(this);
        // savedInstanceState carries whatever saveState wrote in onSaveInstanceState when the
        // activity is recreated.
        scanHelper.initFromIntent(getIntent(), savedInstanceState);
        scanHelper.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanHelper.resume();
        MobclickAgent.onResume(this);
        if (retryTimer != null) {
            // Clearing the field first keeps a later onResume from retrying again.
            retryTimer = null;
            scanHelper.decode();
            mCustomViewfinderView.setBorderColor(getResources().getColor(R.color.zxing_custom_viewfinder_laser));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanHelper.pause();
        MobclickAgent.onPause(this);
        if (retryTimer != null) {
            retryTimer.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanHelper.destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scanHelper.saveState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not consume reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onScanResult(Intent data) {
        // The fixed request code and RESULT_OK make the integrator parse data as a finished scan;
        // contents of null are then logged as a cancel.
        IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, RESULT_OK, data);
        if (result != null) {
            if (result.getContents() == null) {
                Logger.logError("Cancelled scan");
            } else {
                String responseResult = result.getContents();
                // Empty text, or text rejected by isLiveUrl, turns the border to the invalid
                // colour and shows a hint. After 3 seconds, decoding resumes and the border colour
                // is reset; a pause puts that off until the screen resumes.
                if (TextUtils.isEmpty(responseResult) || !ViewUtils.isLiveUrl(responseResult)) {
                    mCustomViewfinderView.setBorderColor(getResources().getColor(R.color.invalid_live_url_color));
                    ToastUtil.showSnackbar(this, findViewById(R.id.rootView), getString(R.string.hint_live_url));
                    // Delivered on the main thread because the callback touches views and the
                    // scanner.
                    retryTimer = Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            retryTimer = null;
                            scanHelper.decode();
                            scanHelper.resume();
                            mCustomViewfinderView.setBorderColor(getResources().getColor(R.color.zxing_custom_viewfinder_laser));
                        }
                    });
                } else {
                    // The scanned text becomes the path and the name is empty. Finishing here
                    // removes the scanner from the back stack.
                    Navigator.openPlayHint(this, responseResult, "");
                    finish();
                }
            }
        }
    }
}
