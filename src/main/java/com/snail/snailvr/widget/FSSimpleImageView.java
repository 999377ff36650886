/*
 * A Fresco SimpleDraweeView whose only addition sets a placeholder in the view's drawee hierarchy,
 * stretched to fill the bounds with FIT_XY.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 使用Fresco展示图片（反馈截图），可设置placeholder
 */
public class FSSimpleImageView extends SimpleDraweeView {

    public FSSimpleImageView(Context context) {
        super(context);
    }

    public FSSimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePlaceHolder(int resId) {
        // The placeholder shows until the loaded image replaces it.
        getHierarchy().setPlaceholderImage(resId, ScalingUtils.ScaleType.FIT_XY);
    }
}
