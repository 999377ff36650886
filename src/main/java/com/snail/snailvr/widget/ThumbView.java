package com.snail.snailvr.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.e.d.q;
import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.util.Logger;

import java.io.File;

/**
 * 使用Fresco，展示图片，控制圆角，placeholder，重用等
 */
public class ThumbView extends com.facebook.e.h.e {
    /**
     * Only the two-argument constructor calls initHierarchy; this one and the three-argument one
     * do not.
     */
    public ThumbView(Context context) {
        super(context);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHierarchy();
    }

    protected void initHierarchy() {
        com.facebook.e.e.e roundingParams = new com.facebook.e.e.e();
        roundingParams.a(getResources().getDimension(R.dimen.common_corner_size));
        setHierarchy(new com.facebook.e.e.b(getResources()).a(300).a
                (VRApp.getAppContext().getResources().getDrawable(R.drawable.ic_video_thumbnail_place_holder)).a(roundingParams).t());
    }

    public void setImagePlaceHolder(int resId) {
        //避免重复创建Hierachy
        getHierarchy().a(resId, q.b.a);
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
        // Unlike setImageUrl, this passes the current controller to the builder before setting the
        // result.
        setController(((com.facebook.e.a.a.c) com.facebook.e.a.a.a_2.a().a(uri).a(getController())).h());
    }

    public void setImageUrlAndReUse(File file) {
        // file must be non-null, because its path is read first. The path is logged at error level
        // on every call.
        Logger.logError("file path=" + file.getAbsolutePath());
        Uri uri = Uri.fromFile(file);
        setController(((com.facebook.e.a.a.c) com.facebook.e.a.a.a_2.a().a(uri).a(getController())).h());
    }

    public Uri parseUri(String url) {
        // A null or empty url becomes a fixed non-empty string, so Uri.parse never receives null.
        return Uri.parse(TextUtils.isEmpty(url) ? "default_img_url_null" : url);
    }
}
