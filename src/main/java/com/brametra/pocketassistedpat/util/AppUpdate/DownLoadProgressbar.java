/*
 * Draws a horizontal progress bar: a grey rounded rectangle filling the padded area, then a blue
 * rounded rectangle whose width is currentValue/maxValue of it. Each setter stores its value and
 * calls invalidate, so the bar is redrawn on the next frame.
 */
package com.brametra.pocketassistedpat.util.AppUpdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：灰色圆角底条上画出当前值占最大值比例的蓝色进度
 */
public class DownLoadProgressbar extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle is reused for both shapes, so onDraw allocates nothing.
     */
    private final RectF rect = new RectF();
    private float maxValue = 100;
    private float currentValue = 0;

    public DownLoadProgressbar(Context context) {
        this(context, null);
    }

    public DownLoadProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.parseColor("#e5e5e5"));
        progressPaint.setColor(Color.parseColor("#2098fa"));
    }

    /**
     * 设置进度条最大值
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * 设置进度条当前值
     */
    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the height makes both ends fully round.
        float radius = height / 2;

        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);

        // A non-positive max draws no progress instead of dividing by zero. Ratios above 1 are
        // capped, e.g. 150 of 100 fills the bar, and a negative current value draws nothing.
        float ratio = maxValue > 0 ? currentValue / maxValue : 0;
        if (ratio > 1) {
            ratio = 1;
        }
        if (ratio > 0) {
            // With a 200 px wide bar and a value of 30 of 100, the blue part ends 60 px from the
            // left edge.
            rect.set(left, top, left + width * ratio, top + height);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
