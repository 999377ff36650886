/*
 * A 3x3 pattern-lock view. Point centers are laid out in onSizeChanged, and touch events then add
 * points under the finger to an ordered list. On release, finishDrawing checks the length, then
 * either compares a second drawing with the first (setting mode) or compares against the stored
 * pattern and counts down remaining tries (unlock mode). The result goes to the listener, and a
 * delayed runnable clears the trace a second later. onDraw renders circles, connecting lines and
 * direction arrows from the same list.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.snail.snailvr.R;
import com.snail.snailvr.model.Point;
import com.snail.snailvr.util.GestureUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3手势密码控件，点的编号为1-9（从左到右、从上到下）
 * status 0: 设置模式，第二次绘制须与第一次相同；status 1: 解锁模式，与setmIndexs的密码比较
 */
public class CustomLockView extends View {

    public interface OnCompleteListener {
        void onComplete(int[] indexes);

        void onError(String errorMsg);
    }

    private static final int MIN_POINTS = 4;

    /**
     * Entries stay null until the first layout, which is why touch handling and drawing check
     * points[0].
     */
    private final Point[] points = new Point[9];
    /**
     * Holds 1-based point numbers in the order they were reached; duplicates are never added.
     */
    private final List<Integer> chosen = new ArrayList<Integer>();
    private float radius;
    private float touchX, touchY;
    private boolean drawing;
    private boolean error;

    private OnCompleteListener listener;
    private int status = 0;
    private int[] mIndexs;
    /**
     * The first valid drawing in setting mode; a later mismatch leaves it in place, so the next
     * attempt is compared with it again.
     */
    private int[] firstPattern;
    /**
     * Decremented only by a wrong unlock attempt; at zero, unlock mode ignores all touches.
     */
    private int errorTimes = 4;
    private boolean show = true;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Posted after each finished drawing so the result stays visible for a second before the grid
     * resets.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public CustomLockView(Context context) {
        this(context, null);
    }

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStrokeWidth(3);
        linePaint.setStrokeWidth(6);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 解锁模式下要比较的密码
     */
    public void setmIndexs(int[] indexs) {
        this.mIndexs = indexs;
    }

    /**
     * 解锁模式下允许的尝试次数
     */
    public void setErrorTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 是否显示绘制的轨迹
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square of the shorter side, centered in the view. For example, w=600 and
        // h=900 give cell=200, left=0, top=150 and radius=50, which puts point 5 (i=4) at (300,
        // 450).
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2;
        float top = (h - cell * 3) / 2;
        radius = cell / 4;
        for (int i = 0; i < 9; i++) {
            points[i] = new Point(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 次数用完后不再接受输入
        if (points[0] == null || (status == 1 && errorTimes <= 0)) {
            // Returning false declines the gesture, so no further events of this stroke arrive.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending clear from the previous drawing so it can't wipe the new
                // stroke mid-gesture.
                removeCallbacks(clearRunnable);
                clear();
                drawing = true;
                pick();
                break;
            case MotionEvent.ACTION_MOVE:
                pick();
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch that never entered any circle ends silently, with no callback and no
                // lost try.
                if (!chosen.isEmpty()) {
                    finishDrawing();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void pick() {
        for (int i = 0; i < 9; i++) {
            // Circles are tested in index order, so one move event that covers two circles adds
            // them in ascending order, not path order. Points the line merely crosses without the
            // finger entering their radius are not added.
            if (!chosen.contains(i + 1) && GestureUtils.isWithinRadius(touchX, touchY, radius, points[i].x, points[i].y)) {
                chosen.add(i + 1);
            }
        }
    }

    private void finishDrawing() {
        int[] pattern = new int[chosen.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = chosen.get(i);
        }
        String errorMsg = null;
        // Length is checked first, so a too-short drawing in unlock mode doesn't use up a try.
        if (pattern.length < MIN_POINTS) {
            errorMsg = getResources().getString(R.string.gesture_too_short, MIN_POINTS);
        } else if (status == 0) {
            if (firstPattern == null) {
                // The first valid drawing counts as success and is reported through onComplete;
                // the repeat is reported the same way only when it matches.
                firstPattern = pattern;
            } else if (!Arrays.equals(firstPattern, pattern)) {
                errorMsg = getResources().getString(R.string.gesture_not_match);
            }
        } else if (!Arrays.equals(mIndexs, pattern)) {
            errorTimes--;
            // For example, with errorTimes=1 a wrong drawing leaves 0, shows gesture_no_tries, and
            // blocks further input.
            errorMsg = errorTimes > 0
                    ? getResources().getString(R.string.gesture_wrong, errorTimes)
                    : getResources().getString(R.string.gesture_no_tries);
        }
        error = errorMsg != null;
        postDelayed(clearRunnable, 1000);
        if (listener != null) {
            if (error) {
                listener.onError(errorMsg);
            } else {
                listener.onComplete(pattern);
            }
        }
    }

    private void clear() {
        chosen.clear();
        error = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (points[0] == null) {
            return;
        }
        // Red marks the failed drawing until clearRunnable resets error; otherwise selected points
        // use blue.
        int color = getResources().getColor(error ? R.color.gesture_red : R.color.gesture_blue);
        for (int i = 0; i < 9; i++) {
            boolean selected = show && chosen.contains(i + 1);
            circlePaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            circlePaint.setColor(selected ? color : getResources().getColor(R.color.gesture_grey));
            // Selected points become filled dots at half radius; with show off, every point keeps
            // the grey outline so the pattern stays hidden.
            canvas.drawCircle(points[i].x, points[i].y, selected ? radius / 2 : radius, circlePaint);
        }
        if (!show || chosen.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        Path path = new Path();
        for (int i = 0; i < chosen.size(); i++) {
            Point p = points[chosen.get(i) - 1];
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
                drawArrow(canvas, points[chosen.get(i - 1) - 1], p);
            }
        }
        // While the finger is down, a live segment runs from the last point to the touch position.
        if (drawing) {
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * 在上一个点的圆内画出指向下一个点的箭头
     */
    private void drawArrow(Canvas canvas, Point from, Point to) {
        canvas.save();
        // Canvas.rotate takes degrees about the start point, so the triangle below can be built
        // pointing along +x and still face the next point.
        canvas.rotate(GestureUtils.getAngleBetween(from, to), from.x, from.y);
        Path arrow = new Path();
        // The tip sits at 0.9 radius and the base at 0.6 radius, keeping the arrow inside the
        // start circle.
        arrow.moveTo(from.x + radius * 0.9f, from.y);
        arrow.lineTo(from.x + radius * 0.6f, from.y - radius * 0.25f);
        arrow.lineTo(from.x + radius * 0.6f, from.y + radius * 0.25f);
        arrow.close();
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrow, circlePaint);
        canvas.restore();
    }
}
