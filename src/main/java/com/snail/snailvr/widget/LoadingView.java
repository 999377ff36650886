/*
 * Draws a full-screen loading indicator: a pulsing filled dot, two 80-degree arcs spinning around
 * it and a caption below. The geometry is fixed once in initPaints from the display size, not from
 * the measured view size. AnimationHandler drives the loop by invalidating, and each onDraw
 * advances the rotation and the dot radius, so animation speed depends on the frame count.
 * setVisibility and the window attach and detach callbacks start and stop that loop.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;

public class LoadingView extends View {
    private Paint arcPaint;
    private Paint textPaint;
    private RectF arcBounds;//圆形的边界
    private float radius;//圆点的半径
    private int viewWidth, viewHeight;//view的宽高
    private AnimationHandler handler;
    /**
     * Start angle of the first arc in degrees; it drops by 10 each frame, about 330 degrees a
     * second at 30 ms per tick, and is never reset.
     */
    private float angle = 0;
    private int state = 1;//0-半径增大；1-半径缩小
    private float maxRadius = 60;
    private String loadingText;
    private int circleSize;//圆弧的直径大小
    private int strokeWidth;
    private int textPadding;

    /**
     * Re-posts itself every 30 ms, so the view redraws about 33 times a second until
     * cancelMessages removes the pending message. Showing or attaching the view starts it again.
     */
    class AnimationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
            handler.sendEmptyMessageDelayed(0, 30);
        }
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        angle -= 10;
        // 动画效果
        updateRadius();
        canvas.save();
        arcPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, arcPaint);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // The second arc starts 180 degrees after the first, so the two 80-degree arcs stay
        // opposite each other.
        canvas.drawArc(arcBounds, angle, 80, false, arcPaint);
        canvas.drawArc(arcBounds, 180 + angle, 80, false, arcPaint);
        // The text starts at the left edge of the arc bounds, and its baseline sits circleSize
        // plus textPadding below the centre.
        canvas.drawText(loadingText, (viewWidth - circleSize) / 2, viewHeight / 2 + circleSize + textPadding, textPaint);
        canvas.restore();
    }

    /**
     * 更新圆的半径
     */
    private void updateRadius() {
        // The radius moves 1 px per frame and bounces between 0 and maxRadius; it starts at 0 in
        // the shrinking state, so the first frame clamps it to 0 and switches to growing. With a
        // maxRadius of 30 px a full pulse takes 60 frames, about 1.8 s.
        if (state == 1) {
            radius -= 1;
            if (radius <= 0) {
                radius = 0;
                state = 0;
            }
        } else {
            radius += 1;
            if (radius >= maxRadius) {
                radius = maxRadius;
                state = 1;
            }
        }
    }

    /**
     * 初始化view的画笔
     */
    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        //设置圆的颜色
        arcPaint.setColor(getResources().getColor(R.color.progress_color));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.download_item_total_size_color));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_11));

        DisplayMetrics dm = VRApp.getAppContext().getResources().getDisplayMetrics();
        viewWidth = dm.widthPixels;
        // The centre lands at half the screen width and two fifths of the screen height, the
        // middle of the top four fifths.
        viewHeight = dm.heightPixels * 4 / 5;
        handler = new AnimationHandler();
        // The loop starts here at construction, before the view is attached.
        handler.sendEmptyMessage(0);
        //圆的直径
        circleSize = getResources().getDimensionPixelSize(R.dimen.loading_circle_size);
        //设置绘制圆的边界
        arcBounds = new RectF((viewWidth - circleSize) / 2, (viewHeight - circleSize) / 2,
                (viewWidth + circleSize) / 2, (viewHeight + circleSize) / 2);
        loadingText = getResources().getString(R.string.loading);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.loading_view_stroke_width);
        // Replaces the field's default of 60 with the dimension resource.
        maxRadius = getResources().getDimensionPixelSize(R.dimen.loading_view_radio_width);
        //圆和显示文字之前的padding值
        textPadding = getResources().getDimensionPixelSize(R.dimen.padding_12);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applying the current visibility restarts the loop that detaching stopped, but only if
        // the view is visible.
        setVisibility(getVisibility());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelMessages();
    }

    /**
     * 取消所有的动画
     */
    private void cancelMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Pending messages are removed first, so repeated calls never leave more than one loop
        // running; the null check covers calls made before initPaints has created the handler.
        cancelMessages();
        if (visibility == View.VISIBLE && handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
