/*
 * Sets the measured height equal to the measured width after normal ImageView measuring, so the
 * view is always square.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按宽度定高的图片控件，高 = 宽，网格里的图片因此都是正方形
 */
public class RatioImageView extends AppCompatImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec is overridden; e.g. a 300 px wide cell becomes 300x300 even if the
        // parent offered 200 px of height.
        setMeasuredDimension(width, width);
    }
}
