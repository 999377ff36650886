/*
 * Computes where horizontal dividers go under RecyclerView items, on top of the drawing and the
 * providers inherited from DecorationBase. The Builder collects a SizeProvider for start and end
 * insets, validates, and hands itself to the constructor. For each item, setItemOffsets reserves a
 * bottom gap equal to the divider size unless reverse is set. getItemBounds then places the
 * divider rectangle at the item's bottom edge, adding the item's translation so dividers move with
 * animated items.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向分割线
 */
public class DividerDecoration extends DecorationBase {

    private SizeProvider sizeProvider;

    protected DividerDecoration(Builder builder) {
        super(builder);
        this.sizeProvider = builder.sizeProvider;
    }

    @Override
    protected Rect getItemBounds(int position, RecyclerView parent, View itemView) {
        // The horizontal extent is the parent's content width minus the provider's insets; for a
        // 1080 px wide parent with 16 px padding on each side and zero insets, left is 16 and
        // right is 1064.
        Rect outRect = new Rect(0, 0, 0, 0);
        final int translationX = (int) ViewCompat.getTranslationX(itemView);
        final int translationY = (int) ViewCompat.getTranslationY(itemView);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        outRect.left = parent.getPaddingLeft() + sizeProvider.getStart(position, parent) + translationX;
        outRect.right = parent.getWidth() - parent.getPaddingRight() - sizeProvider.getEnd(position, parent) + translationX;

        int dividerSize = getItemSize(position, parent);
        // A drawable divider fills a band as tall as its size; for an item bottom of 200, zero top
        // margin and a size of 2, the band runs from 200 to 202, or from 198 to 200 when reversed,
        // overlapping the item because no gap is reserved then.
        if (type == Type.DRAWABLE) {
            if (reverse) {
                outRect.bottom = itemView.getBottom() + params.topMargin + translationY;
                outRect.top = outRect.bottom - dividerSize;
            } else {
                outRect.top = itemView.getBottom() + params.topMargin + translationY;
                outRect.bottom = outRect.top + dividerSize;
            }
        } else {
            // Any other type gets a zero-height rect on the centre line of the divider band; with
            // the same numbers the line sits at 201, or at 199 when reversed.
            if (reverse) {
                outRect.top = itemView.getBottom() + params.topMargin - dividerSize / 2 + translationY;
            } else {
                outRect.top = itemView.getBottom() + params.topMargin + dividerSize / 2 + translationY;
            }
            outRect.bottom = outRect.top;
        }

        return outRect;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (reverse) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getItemSize(position, parent));
        }
    }

    /**
     * The sources are tried in order: paint stroke width, then the int provider, then the
     * drawable's intrinsic height, so a paint provider wins when several are set.
     */
    private int getItemSize(int position, RecyclerView parent) {
        int height;
        if (paintProvider != null) { //方式一
            height = (int) paintProvider.getDividerPaint(position, parent).getStrokeWidth();
        } else if (intSizeProvider != null) { //方式二
            height = intSizeProvider.dividerSize(position, parent);
        } else if (drawableProvider != null) { //方式三
            height = drawableProvider.dividerDrawable(position, parent).getIntrinsicHeight();
        } else {
            //如果三种都没有，抛出异常
            throw new RuntimeException("failed to get size");
        }

        return height;
    }

    //分割线开始和结束的距离
    public interface SizeProvider {
        int getStart(int position, RecyclerView parent);

        int getEnd(int position, RecyclerView parent);
    }

    public static class Builder extends DecorationBase.Builder<Builder> {

        //如果没有传入的话，开始和结束的距离默认为0
        private SizeProvider sizeProvider = new SizeProvider() {
            @Override
            public int getStart(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getEnd(int position, RecyclerView parent) {
                return 0;//The right margin of the divider.
            }
        };

        public Builder(Context context) {
            super(context);
        }

        /**
         * 设置开始结束的距离
         */
        public Builder setSizeProvider(SizeProvider sizeProvider) {
            this.sizeProvider = sizeProvider;
            return this;
        }

        public DividerDecoration build() {
            validate();
            return new DividerDecoration(this);
        }
    }
}
