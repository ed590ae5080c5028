/*
 * Wraps one PopupWindow that shows the given content view at its natural size without taking focus
 * or touches, so input keeps going to whatever view lies under it. Both show and dismiss check the
 * showing state first, so repeated calls do nothing.
 */
package com.brametra.pocketassistedpat.messageTools.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 不抢焦点、不接收触摸的提示弹窗（如录音时的提示），手指仍留在按下的按钮上。
 */
public class PopupWindowFactory {

    private PopupWindow mPop;

    public PopupWindowFactory(Context context, View view) {
        mPop = new PopupWindow(context);
        mPop.setContentView(view);
        mPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable keeps any visible frame from being drawn around the content view.
        mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPop.setFocusable(false);
        mPop.setTouchable(false);
        mPop.setOutsideTouchable(false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!mPop.isShowing()) {
            mPop.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
