/*
 * Binds ScannerActivity's toolbar, barcode scanner view and viewfinder overlay fields to layout
 * views by id, and clears them in unbind. All three ids must be present in the layout, since
 * findRequiredView fails when an id is missing.
 */
package com.snail.snailvr.views;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class ScannerActivity$$ViewBinder<T extends ScannerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'");
    target.barcodeScannerView = finder.castView(view, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'");
    view = finder.findRequiredView(source, R.id.zxing_viewfinder_view, "field 'mCustomViewfinderView'");
    target.mCustomViewfinderView = finder.castView(view, R.id.zxing_viewfinder_view, "field 'mCustomViewfinderView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the view references; the activity must not use them after this.
    target.mToolbar = null;
    target.barcodeScannerView = null;
    target.mCustomViewfinderView = null;
  }
}
