/*
 * Plain in-memory model for one navigation drawer row: a title, a subtitle, an icon resource and a
 * click listener. Three flags say whether the row shows a cache size, a toggle or a drawable, and
 * all of them start false. Nothing here is saved or parceled. showCacheSize and showToggle are
 * fixed when the object is built, while the drawable flag, the subtitle and the cache-size text
 * can change later through setters.
 */
package com.snail.snailvr.model;

import android.view.View;

public class NavDrawerItem {

    //是否显示drawable
    private boolean isShowDrawable = false;
    //item名字
    private String title;
    //item名字的描述
    private String sub_title;
    //icon图标
    private int iconResId;
    //是否显示缓存大小
    private boolean showCacheSize = false;
    //是否显示开关
    private boolean showToggle = false;
    //缓存大小
    private String cacheSize;
    //@link{android.view.View.OnClickListener}
    private View.OnClickListener mOnClickListener;


    /**
     * Short form: both showCacheSize and showToggle stay false, so the row shows neither a cache
     * size nor a toggle.
     */
    public NavDrawerItem(String title, String sub_title,int iconResId, View.OnClickListener OnClickListener) {
        this.title = title;
        this.iconResId = iconResId;
        this.mOnClickListener = OnClickListener;
        this.sub_title = sub_title;
    }

    public NavDrawerItem(String title, String sub_title, int iconResId, boolean showCacheSize,
            boolean showToggle, View.OnClickListener OnClickListener) {
        this.title = title;
        this.iconResId = iconResId;
        this.showCacheSize = showCacheSize;
        this.showToggle = showToggle;
        this.sub_title = sub_title ;
        this.mOnClickListener = OnClickListener;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    /**
     * cacheSize starts null and only this setter fills it, so a row built with showCacheSize true
     * reads null until this is called.
     */
    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public boolean isShowCacheSize() {
        return showCacheSize;
    }

    public boolean isShowToggle() {
        return showToggle;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public View.OnClickListener getOnClickListener(){
        return mOnClickListener;
    }

    public boolean isShowDrawable(){
        return isShowDrawable;
    }

    public void setIsShowDrawable(boolean showDrawable){
        isShowDrawable = showDrawable;
    }
}
