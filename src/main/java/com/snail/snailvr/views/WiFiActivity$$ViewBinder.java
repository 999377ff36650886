/*
 * Connects WiFiActivity's ten view fields to the views in its inflated layout, and clears them
 * again. bind finds each id in source and casts it to the field's declared type, and it fails with
 * the quoted field name if a required view is missing. hintPanel and contentPanel are plain View
 * fields, so they are stored without a cast. unbind sets every field back to null, so no view is
 * kept after the activity lets go of its layout.
 */
package com.snail.snailvr.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.snail.snailvr.R;

public class WiFiActivity$$ViewBinder<T extends WiFiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.url_to_connect, "field 'ipAddress'");
    target.ipAddress = finder.castView(view, R.id.url_to_connect, "field 'ipAddress'");
    view = finder.findRequiredView(source, R.id.use_hint, "field 'useHint'");
    target.useHint = finder.castView(view, R.id.use_hint, "field 'useHint'");
    view = finder.findRequiredView(source, R.id.wifi_state, "field 'wifiState'");
    target.wifiState = finder.castView(view, R.id.wifi_state, "field 'wifiState'");
    view = finder.findRequiredView(source, R.id.new_video_hint, "field 'new_video_hint'");
    target.new_video_hint = finder.castView(view, R.id.new_video_hint, "field 'new_video_hint'");
    view = finder.findRequiredView(source, R.id.wifi_hint_icon, "field 'hint_icon'");
    target.hint_icon = finder.castView(view, R.id.wifi_hint_icon, "field 'hint_icon'");
    view = finder.findRequiredView(source, R.id.client_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.client_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.disconnect, "field 'disconnect'");
    target.disconnect = finder.castView(view, R.id.disconnect, "field 'disconnect'");
    view = finder.findRequiredView(source, R.id.hintPanel, "field 'hintPanel'");
    // No cast is needed here because the field is declared as View.
    target.hintPanel = view;
    view = finder.findRequiredView(source, R.id.contentPanel, "field 'contentPanel'");
    target.contentPanel = view;
  }

  /**
   * Clears exactly the fields bind set; a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.ipAddress = null;
    target.useHint = null;
    target.wifiState = null;
    target.new_video_hint = null;
    target.hint_icon = null;
    target.mRecyclerView = null;
    target.disconnect = null;
    target.hintPanel = null;
    target.contentPanel = null;
  }
}
