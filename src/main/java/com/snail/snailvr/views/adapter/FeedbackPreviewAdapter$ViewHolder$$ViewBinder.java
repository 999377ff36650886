/*
 * Assigns the preview page's image view to the holder's field on bind, failing if the id is
 * missing or the view has another type, and nulls the field on unbind.
 */
package com.snail.snailvr.views.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.widget.FSSimpleImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class FeedbackPreviewAdapter$ViewHolder$$ViewBinder<T extends FeedbackPreviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
