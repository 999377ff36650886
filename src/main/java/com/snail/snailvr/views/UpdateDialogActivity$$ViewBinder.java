/*
 * Binds UpdateDialogActivity's OK button, close button and update text fields to layout views by
 * id, and nulls them in unbind. findRequiredView fails with the quoted field name when an id is
 * missing.
 */
package com.snail.snailvr.views;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class UpdateDialogActivity$$ViewBinder<T extends com.snail.snailvr.views.UpdateDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'closeBtn'");
    target.closeBtn = finder.castView(view, R.id.btn_close, "field 'closeBtn'");
    view = finder.findRequiredView(source, R.id.update_content, "field 'update_content'");
    target.update_content = finder.castView(view, R.id.update_content, "field 'update_content'");
  }

  /**
   * After these fields are nulled, the activity must not touch the views.
   */
  @Override public void unbind(T target) {
    target.btnOK = null;
    target.closeBtn = null;
    target.update_content = null;
  }
}
