/*
 * Base RecyclerView item decoration that reserves a gap under each row and draws a divider in it.
 * Subclasses supply the gap size through setItemOffsets and the divider's rectangle through
 * getItemBounds. This class skips the last row and rows the size provider hides, and can paint a
 * background band under the divider. Configuration comes from a chained Builder whose setters
 * return the subclass type.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线的基类：留出每行下方的间隔并画出分割线
 */
public abstract class DecorationBase extends RecyclerView.ItemDecoration {

    protected enum Type {
        DRAWABLE, PAINT
    }

    /**
     * Chooses between drawLine with a provided paint and drawing a provided Drawable;
     * setDividerPaintProvider sets it to PAINT.
     */
    protected Type type;
    protected boolean reverse;
    protected DividerPaintProvider paintProvider;
    protected IntSizeProvider intSizeProvider;
    protected DrawableProvider drawableProvider;
    protected DividerSizeProvider dividerSizeProvider;

    //间隔中分割线两侧的底色
    private Paint colorPaint;

    protected DecorationBase(Builder<?> builder) {
        type = builder.type;
        paintProvider = builder.paintProvider;
        dividerSizeProvider = builder.dividerSizeProvider;
    }

    public void setColor(int color) {
        colorPaint = new Paint();
        colorPaint.setColor(color);
    }

    public void setDividerColor(int color) {
        setColor(color);
    }

    protected abstract Rect getItemBounds(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(v);
        // NO_POSITION happens, for example, for a view whose item is being removed; such views,
        // the last row and hidden rows get no gap.
        if (isLastOrHidden(position, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached are visited, so off-screen rows cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isLastOrHidden(position, parent)) {
                continue;
            }
            Rect bounds = getItemBounds(position, parent, child);
            if (colorPaint != null) {
                Rect offsets = new Rect();
                // Offsets are recomputed here so the band is exactly the height of the gap
                // reserved in getItemOffsets.
                setItemOffsets(offsets, position, parent);
                // The band is drawn first and spans the width inside the padding, so the divider
                // is painted on top of it.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + offsets.bottom, colorPaint);
            }
            if (type == Type.PAINT) {
                // The line runs from the rectangle's top-left to its bottom-right, so a subclass
                // returns a zero-height rectangle for a horizontal line.
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paintProvider.getDividerPaint(position, parent));
            } else if (type == Type.DRAWABLE) {
                Drawable drawable = drawableProvider.dividerDrawable(position, parent);
                drawable.setBounds(bounds);
                drawable.draw(c);
            }
        }
    }

    private boolean isLastOrHidden(int position, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 5 items, positions 0–3 get dividers and 4 does not; with no adapter, no row gets
        // one.
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1
                || (dividerSizeProvider != null && dividerSizeProvider.isDividerHidden(position, parent));
    }

    //分割线的画笔（其线宽即间隔高度）
    public interface DividerPaintProvider {
        Paint getDividerPaint(int position, RecyclerView parent);
    }

    //返回true时该行下方不显示分割线（false：每行下方都有分割线）
    public interface DividerSizeProvider {
        boolean isDividerHidden(int position, RecyclerView parent);
    }

    public interface IntSizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
    }

    public abstract static class Builder<T extends Builder> {

        private Type type;
        private DividerPaintProvider paintProvider;
        private DividerSizeProvider dividerSizeProvider;

        public Builder(Context context) {
        }

        public T setDividerSizeProvider(DividerSizeProvider provider) {
            dividerSizeProvider = provider;
            // The unchecked cast lets subclass builders chain their own setters after these; it
            // holds only when T is the concrete builder class.
            return (T) this;
        }

        public T setDividerPaintProvider(DividerPaintProvider provider) {
            paintProvider = provider;
            type = Type.PAINT;
            return (T) this;
        }

        protected void validate() {
            // A builder that never received a paint provider fails here instead of when drawing.
            if (paintProvider == null) {
                throw new IllegalArgumentException("a divider paint provider is required");
            }
        }
    }
}
