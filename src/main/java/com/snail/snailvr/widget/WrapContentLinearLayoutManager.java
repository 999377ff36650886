/*
 * Only forwards the context to LinearLayoutManager and overrides nothing, so measuring and layout
 * are those of a plain vertical LinearLayoutManager.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表的LayoutManager，高度可随内容自适应
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
