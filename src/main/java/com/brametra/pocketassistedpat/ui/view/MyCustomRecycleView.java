/*
 * A RecyclerView that intercepts every touch event from the start, so the list handles all
 * gestures itself and none reach its item views.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyCustomRecycleView extends RecyclerView {

    public MyCustomRecycleView(Context context) {
        super(context);
    }

    public MyCustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }
}
