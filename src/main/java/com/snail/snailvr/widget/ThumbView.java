/*
 * Fresco image view for thumbnails that shows rounded corners, a placeholder and a 300 ms fade-in.
 * Only the two-argument constructor, the one used when inflating from XML, installs that
 * hierarchy. Images are set from a URL string or a file, either as a plain URI or through a
 * controller built with the current one as its old controller, so Fresco can reuse it.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.util.Logger;

import java.io.File;

/**
 * 使用Fresco，展示图片，控制圆角，placeholder，重用等
 */
public class ThumbView extends SimpleDraweeView {
    public ThumbView(Context context) {
        super(context);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHierarchy();
    }

    protected void initHierarchy() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(getResources().getDimension(R.dimen.common_corner_size));
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(300).setPlaceholderImage
                (VRApp.getAppContext().getResources().getDrawable(R.drawable.ic_video_thumbnail_place_holder)).setRoundingParams(roundingParams).build());
    }

    public void setImagePlaceHolder(int resId) {
        //避免重复创建Hierachy
        getHierarchy().setPlaceholderImage(resId, ScalingUtils.ScaleType.FIT_XY);
    }

    public ThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        Uri uri = parseUri(url);
        setImageURI(uri);
    }

    public void setImageUrlAndReUse(String url) {
        Uri uri = parseUri(url);
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController()).build());
    }

    public void setImageUrlAndReUse(File file) {
        // The path is logged at error level on every call.
        Logger.logError("file path=" + file.getAbsolutePath());
        Uri uri = Uri.fromFile(file);
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController()).build());
    }

    public Uri parseUri(String url) {
        // Null or empty URLs are swapped for a fixed non-empty string, so Uri.parse never receives
        // null.
        return Uri.parse(TextUtils.isEmpty(url) ? "default_img_url_null" : url);
    }
}
