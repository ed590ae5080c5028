/*
 * Bottom-sheet dialog with up to three action rows and a cancel row. Tapping a row calls onFirst,
 * onSecond or onThree on the listener and then dismisses, while cancel and the v_content area only
 * dismiss. The window covers the screen and draws under a transparent status bar on API 21 and
 * later. show slides the content panel in from the bottom. closeDialog slides it out and dismisses
 * after 450 ms on a Timer thread.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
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

public class BottomdialogThree extends Dialog implements View.OnClickListener {
    private TextView tv_cancel;
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_three;
    private View v_content;
    private LinearLayout ly_content;
    /**
     * Not null-checked: every action row dereferences it on tap.
     */
    private DeleteListener listener;

    public BottomdialogThree(@NonNull Context context, String one, String two,String three, DeleteListener listener) {
        super(context, R.style.DialogUpgradeStyle);
        // initView looks up tv_three as well, so the layout inflated here has to define that id
        // alongside the shared ones.
        setContentView(R.layout.dialog_buttom_three);
        this.listener = listener;
        getWindow().setLayout(-1,-1);
        setCancelable(true);
        initView();
        // "" + null yields the text "null", so a null label never throws here.
        tv_first.setText(""+one);
        tv_second.setText(""+two);
        tv_three.setText(""+three);
        // Same API 21 window setup as the constructor below: the translucent flags are cleared so
        // the transparent status bar color applies, and the content is laid out behind the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 只显示一个的 2个按钮
     * @param context
     * @param two
     * @param three
     * @param listener
     */
    public BottomdialogThree(@NonNull Context context, String two,String three, DeleteListener listener) {
        // This variant inflates dialog_buttom and hides the first row, leaving the second and
        // third rows as the only actions.
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_buttom);
        this.listener = listener;
        getWindow().setLayout(-1,-1);
        setCancelable(true);
        initView();
        tv_first.setVisibility(View.GONE);
        tv_second.setText(""+two);
        tv_three.setText(""+three);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Must run after setContentView; it wires every row, cancel and v_content to this dialog's
     * onClick.
     */
    private void initView() {
        ly_content = findViewById(R.id.ly_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_first = findViewById(R.id.tv_first);
        tv_second = findViewById(R.id.tv_second);
        tv_three = findViewById(R.id.tv_three);
        v_content = findViewById(R.id.v_content);
        tv_cancel.setOnClickListener(this);
        tv_first.setOnClickListener(this);
        tv_second.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        v_content.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The slide-in starts on the panel before super.show, so it plays as the window appears.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_bottom2current);
        ly_content.startAnimation(animation);
        super.show();
    }

    public void closeDialog(){
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_current2bottom);
        ly_content.startAnimation(animation);
        // The task runs on the Timer's own thread after 450 ms. A dismiss that throws
        // IllegalArgumentException, as for a detached window, is ignored, and cancel then stops
        // the timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               try {
                                   dismiss();
                               } catch (IllegalArgumentException e) {
                                   // Do nothing.
                               }
                               timer.cancel();
                           }
                       }
                ,450);
    }

    @Override
    public void onClick(View v) {
        // Each action row calls its listener method before dismissing; tv_cancel and v_content
        // skip the listener and dismiss without the exit animation.
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.v_content:
                dismiss();
                break;
            case R.id.tv_first:
                listener.onFirst();
                dismiss();
                break;
            case R.id.tv_second:
                listener.onSecond();
                dismiss();
                break;
            case R.id.tv_three:
                listener.onThree();
                dismiss();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Because the dialog is cancelable, super.onBackPressed closes it at once, before the
        // delayed dismiss from closeDialog fires.
        closeDialog();
        super.onBackPressed();
    }

    /**
     * onThree is added for the third row; onFirst cannot fire from the constructor that hides the
     * first row.
     */
    public interface DeleteListener {
        void onFirst();

        void onSecond();
        void onThree();

    }
}
