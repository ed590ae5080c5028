/*
 * Shows a full-screen pink result panel with a single line of text passed in by the caller, placed
 * in up_tv_result. The constructor stores the text, then initView writes it and hooks up
 * tv_cancel, and on API 21 and later the status bar becomes transparent. show slides the content
 * in from the bottom. closeDialog, reached from tv_cancel or from back, slides it out and
 * dismisses the dialog 450 ms later from a timer thread.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;

import java.util.Timer;
import java.util.TimerTask;

public class ResultlPinkDialog2 extends Dialog implements View.OnClickListener {
    private TextView tv_cancel, up_tv_result, below_tv_result;

    private String up_tv;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                closeDialog();
                break;
            default:
                break;
        }
    }

    private LinearLayout ly_content;

    public ResultlPinkDialog2(Context context, String up_tv) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog2_result_pink);

        // Sets the window to full width and height instead of the theme's size.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //设置是否可取消
        setCancelable(true);
        // Must be assigned before initView, which puts it into the upper text view.
        this.up_tv = up_tv;
        initView();
        // On API 21 and later content is drawn under a status bar whose color is set to 0, which
        // is fully transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
    }

    private void initView() {
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        up_tv_result = (TextView) findViewById(R.id.up_tv_result);
        below_tv_result = (TextView) findViewById(R.id.below_tv_result);
        up_tv_result.setText(up_tv);

        //设置监听的类型
        tv_cancel.setOnClickListener(this);
    }

    /**
     * The slide-in animation begins on the content container as the window is being shown.
     */
    @Override
    public void show() {
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        //显示动画
        ly_content.startAnimation(animation);

        super.show();
    }

    public void closeDialog() {
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        //消失的动画
        ly_content.startAnimation(animation);
        // Each close builds its own Timer. The 450 ms delay gives the slide-out animation time to
        // play before dismiss.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // The timer is cancelled before dismiss is tried, so its thread ends even if
                // dismiss throws. An IllegalArgumentException from dismiss is swallowed.
                timer.cancel();
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }, 450);

    }

    /**
     * Back leads to the animated close and returns false, skipping super. All other keys get
     * Dialog's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键点击监听
                closeDialog();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
