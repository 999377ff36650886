/*
 * A circular download indicator. A grey full ring is drawn first, then a progress arc from the
 * top, then a glyph in the center: two bars while downloading, a triangle while paused, and
 * nothing for any other status. Setters store the values; only setProgress and
 * setDownloadStatusAndRefresh trigger a redraw.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形下载进度，中间显示暂停（下载中）或继续（已暂停）标记
 */
public class DonutProgress extends View {
    private static final int STATUS_DOWNLOADING = 2;
    private static final int STATUS_PAUSED = 4;

    private int progress;
    private int downloadStatus;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is 3 dp converted to pixels; for example, density 2 gives 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        glyphPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setDownloadStatus(int status) {
        // Stores the value without invalidating, so the change shows on the next redraw triggered
        // elsewhere.
        this.downloadStatus = status;
    }

    public void setDownloadStatusAndRefresh(int status) {
        setDownloadStatus(status);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The arc is inset by a full stroke width so the stroke, centered on the path, stays
        // inside the view.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        // It starts at -90 degrees (12 o'clock) and sweeps clockwise; progress is read as a
        // percentage, so 25 sweeps 90 degrees.
        canvas.drawArc(rect, -90, progress * 360f / 100, false, progressPaint);
        // The glyph half-size is a sixth of the shorter side.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(getWidth(), getHeight()) / 6f;
        if (downloadStatus == STATUS_DOWNLOADING) {
            // Two bars, each 2r/3 wide, sit on either side of a 2r/3 gap around the center.
            canvas.drawRect(cx - r, cy - r, cx - r / 3, cy + r, glyphPaint);
            canvas.drawRect(cx + r / 3, cy - r, cx + r, cy + r, glyphPaint);
        } else if (downloadStatus == STATUS_PAUSED) {
            android.graphics.Path path = new android.graphics.Path();
            path.moveTo(cx - r, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx - r, cy + r);
            path.close();
            canvas.drawPath(path, glyphPaint);
        }
    }
}
