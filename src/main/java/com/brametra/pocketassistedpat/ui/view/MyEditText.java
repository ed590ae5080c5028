/*
 * Lets a scrollable text box keep its own vertical drags inside a scrolling parent. While its text
 * can still scroll, it asks the parent not to intercept the touch, and it drops that request when
 * the gesture ends.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多行输入框。放在 ScrollView 里时，内容超出高度后手指在框内滑动滚动的是输入框自己的文字，
 * 而不是外层页面
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is true when the text overflows in either direction; text that fits the box gives
        // false, so the parent can scroll the page as usual.
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (getParent() != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(canScroll);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The request is cleared at the end of each gesture so the parent can
                    // intercept again on the next one.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
