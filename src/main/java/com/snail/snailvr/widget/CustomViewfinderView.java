/*
 * Draws the barcode scanner overlay on the library's ViewfinderView state. It masks everything
 * outside the framing rectangle, draws eight bars forming corner brackets, and draws a laser line
 * that steps downward on each redraw. Each draw schedules the next one over the frame area only.
 * setBorderColor recolors the brackets and laser.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * 扫码取景框：框外遮罩，框的四角与扫描线使用可变的边框颜色
 */
public class CustomViewfinderView extends ViewfinderView {
    private int borderColor;
    /**
     * Persists between draws so the laser advances by 5 px per frame.
     */
    private int laserTop;

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes();
        // refreshSizes derives framingRect from the camera preview; before the preview has a size
        // it stays null and nothing is drawn.
        if (framingRect == null) {
            return;
        }
        Rect frame = framingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 values treat the frame's right and bottom edges as inside the frame, so the mask
        // begins one pixel beyond them.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(borderColor);
        int corner = frame.width() / 10;
        // The bracket arm is a tenth of the frame width, and its thickness is a sixth of that,
        // with a minimum of 4 px. For example, a 600 px frame gives corner=60 and thick=10, while
        // a 120 px frame gives corner=12 and thick=4.
        int thick = Math.max(4, corner / 6);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // 扫描线自上而下循环移动
        laserTop = laserTop < frame.top || laserTop > frame.bottom - 2 ? frame.top : laserTop + 5;
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + 2, paint);
        // Only the frame area is invalidated, which keeps the animation loop running without
        // redrawing the mask region.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
