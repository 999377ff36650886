/*
 * Draws a custom radio control as a ring, a centre dot and a touch ripple, all centred in the
 * view, with CompoundButton holding the checked state. onTouchEvent handles presses itself,
 * toggling the state on release and recording each phase change in animState and lastChangeTime.
 * onDraw reads those two fields to size the ripple and the dot over a 200 ms window, and keeps
 * posting redraws until the animation settles. Sizes and the two colours are read once, in the
 * constructor, from resources and styled attributes.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.snail.snailvr.R;

public class RadioButton extends CompoundButton {

    private int uncheckedColor;
    private int checkedColor;

    private int buttonWidth;
    private int buttonHeight;
    private int borderRadius;
    private int thumbRadius;
    private int rippleRadius;
    private int strokeWidth;

    private Paint borderPaint;
    private Paint thumbPaint;
    private Paint ripplePaint;

    private Rect touchBounds;
    /**
     * Set once the finger leaves the bounds captured at ACTION_DOWN; a press that has moved no
     * longer toggles on release.
     */
    private boolean moved;

    private long lastChangeTime;
    /**
     * Animation phase: 1 idle, 2 pressed with the ripple growing, 3 released with the ripple
     * shrinking and the dot animating.
     */
    private int animState = 1;

    public RadioButton(Context context) {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioButton);
        uncheckedColor = a.getColor(R.styleable.RadioButton_offColor, getResources().getColor(R.color.radio_color));
        checkedColor = a.getColor(R.styleable.RadioButton_onColor, getResources().getColor(R.color.radio_checked_color));
        a.recycle();
        //尺寸
        buttonWidth = getResources().getDimensionPixelSize(R.dimen.radio_width);
        buttonHeight = getResources().getDimensionPixelSize(R.dimen.radio_height);
        borderRadius = getResources().getDimensionPixelSize(R.dimen.radio_border_radius);
        thumbRadius = getResources().getDimensionPixelSize(R.dimen.radio_thumb_radius);

        rippleRadius = getResources().getDimensionPixelSize(R.dimen.radio_ripple_radius);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.radio_stroke_width);

        // The dot always uses the checked colour; when unchecked and idle its radius is 0, so it
        // does not show.
        thumbPaint.setColor(checkedColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both dimensions are forced to EXACTLY, so the view is never measured smaller than the
        // resource size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth(widthMeasureSpec), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取宽度
     *
     * @param pWidthMeasureSpec
     * @return 宽度值
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST: //wrap_content
            case MeasureSpec.UNSPECIFIED: // 未明确的适用空间
                result = buttonWidth;
                break;
            case MeasureSpec.EXACTLY: // match_parent或者精确的值
                // An exact size is honoured only when it is larger; an exact width of 20 px with a
                // buttonWidth of 40 still yields 40.
                result = widthSize > buttonWidth ? widthSize : buttonWidth;
                break;
        }
        return result;
    }

    /**
     * 获取高度
     *
     * @param pHeightMeasureSpec
     * @return 高度值
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST: // wrap_content
            case MeasureSpec.UNSPECIFIED: // 未明确的适用空间
                result = buttonHeight;
                break;
            case MeasureSpec.EXACTLY: // match_parent或者精确的值
                result = heightSize > buttonHeight ? heightSize : buttonHeight;
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method returns true even when disabled, so the view consumes every touch event
        // without toggling.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;

                    animState = 2;
                    // The bounds are stored in parent coordinates, so ACTION_MOVE adds getLeft and
                    // getTop to the view-relative event position before testing.
                    touchBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
                    lastChangeTime = System.currentTimeMillis();

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a press that never left the bounds toggles the state and starts the
                    // release animation.
                    if (!moved) {
                        animState = 3;
                        setChecked(!isChecked());

                        lastChangeTime = System.currentTimeMillis();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touchBounds.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY())) {
                        moved = true;

                        animState = 1;
                        lastChangeTime = System.currentTimeMillis();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    animState = 1;
                    invalidate();
                    break;
            }
        }
        return true;
    }

    private int withAlpha(int color) {
        // Keeps the colour but scales its alpha to a fifth; an opaque colour gets alpha 51.
        return Color.argb(Math.round(Color.alpha(color) * 0.2f), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Outside the release animation the dot is either at full thumbRadius or hidden, depending
        // on the checked state.
        int r = isChecked() ? thumbRadius : 0;
        int d = 0;
        int progress;

        long now = System.currentTimeMillis();
        long dt = now - lastChangeTime;

        switch (animState) {
            case 1:

                break;
            case 2:
                ripplePaint.setAlpha(255);

                // The ripple grows linearly over 200 ms, then holds at rippleRadius; with a
                // rippleRadius of 20 and a dt of 100, long division gives 100 * 20 / 200 = 10.
                // postInvalidate keeps frames coming for as long as the press lasts.
                progress = dt < 200 ? Math.round(dt * rippleRadius / 200) : rippleRadius;
                d = progress;

                postInvalidate();
                break;
            case 3:
                // During the 200 ms after release, the ripple shrinks from rippleRadius to 0 while
                // the dot grows toward thumbRadius or shrinks away from it; with a thumbRadius of
                // 10 and a dt of 50, a newly checked dot has radius 500 / 200 = 2 and a newly
                // unchecked one 1500 / 200 = 7.
                if (dt < 200) {
                    progress = Math.round((200 - dt) * 255 / 200);

                    ripplePaint.setAlpha(progress);

                    d = Math.round((200 - dt) * rippleRadius / 200);

                    if (isChecked()) {
                        r = Math.round(dt * thumbRadius / 200);
                    } else {
                        r = Math.round((200 - dt) * thumbRadius / 200);
                    }
                } else {
                    // After 200 ms the phase returns to idle; the redraw posted below draws the
                    // settled state, after which no further frames are requested.
                    animState = 1;

                    ripplePaint.setAlpha(0);
                    d = 0;
                }

                postInvalidate();
                break;
        }

        // The colours follow the checked state, which by now already reflects any toggle made on
        // release.
        if (isChecked()) {
            //点击之后的颜色
            ripplePaint.setColor(withAlpha(checkedColor));
            borderPaint.setColor(checkedColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
        } else {
            //点击之前的颜色
            ripplePaint.setColor(withAlpha(uncheckedColor));
            borderPaint.setColor(uncheckedColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
        }
        //绘制外圈
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, d, ripplePaint);
        //绘制圆环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        //绘制中间的圆点
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, thumbPaint);
    }
}
