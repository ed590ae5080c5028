/*
 * Bottom-sheet style dialog with one or two action rows plus a cancel row, filling the whole
 * window and drawing under a transparent status bar on API 21 and later. Tapping an action row
 * calls the matching DeleteListener method and then dismisses. Cancel and the v_content area only
 * dismiss. show slides the content panel up from the bottom. closeDialog plays the reverse slide
 * and dismisses on a timer 450 ms later, so the slide can run before the window goes away.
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

public class Bottomdialog extends Dialog implements View.OnClickListener {
    private TextView tv_cancel;
    private TextView tv_first;
    private TextView tv_second;
    private View v_content;
    private LinearLayout ly_content;
    /**
     * Not null-checked: a tap on either action row dereferences it, so callers must pass a
     * non-null listener.
     */
    private DeleteListener listener;

    /**
     * 2个按钮的
     * @param context
     * @param one
     * @param two
     * @param listener
     */
    public Bottomdialog(@NonNull Context context, String one,String two, DeleteListener listener) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_buttom);
        this.listener = listener;
        // -1 is MATCH_PARENT for width and height, so the window spans the screen and the full
        // layout, v_content included, receives touches.
        getWindow().setLayout(-1,-1);
        setCancelable(true);
        initView();
        // Concatenating with "" turns a null label into the text "null" instead of throwing.
        tv_first.setText(""+one);
        tv_second.setText(""+two);
        // setStatusBarColor exists only from API 21. Clearing the translucent flags and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent color apply, and
        // LAYOUT_FULLSCREEN lets the content extend behind the status bar.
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
     * @param listener
     */
    public Bottomdialog(@NonNull Context context,String two, DeleteListener listener) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_buttom);
        this.listener = listener;
        getWindow().setLayout(-1,-1);
        setCancelable(true);
        initView();
        // Single-action variant: GONE removes the first row from the layout, so only tv_second is
        // labelled and fires onSecond.
        tv_first.setVisibility(View.GONE);
        tv_second.setText(""+two);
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
     * Must run after setContentView, because findViewById searches the inflated layout; both
     * constructors call it before setting any text.
     */
    private void initView() {
        ly_content = findViewById(R.id.ly_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_first = findViewById(R.id.tv_first);
        tv_second = findViewById(R.id.tv_second);
        v_content = findViewById(R.id.v_content);
        tv_cancel.setOnClickListener(this);
        tv_first.setOnClickListener(this);
        tv_second.setOnClickListener(this);
        v_content.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The panel animation is started before super.show, so the slide-in begins as the window
        // appears.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_bottom2current);
        ly_content.startAnimation(animation);
        super.show();
    }

    public void closeDialog(){
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_current2bottom);
        ly_content.startAnimation(animation);
        // The Timer runs its task on a background thread. dismiss is guarded against
        // IllegalArgumentException when the window is already detached, and the timer is cancelled
        // afterwards so its thread ends.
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
        // Action rows notify the listener first and then dismiss; cancel and v_content dismiss at
        // once without the slide-out animation.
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
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog immediately because it is cancelable, so the
        // timed dismiss from closeDialog later runs on an already closed dialog.
        closeDialog();
        super.onBackPressed();
    }

    /**
     * Callbacks for the two action rows; onFirst cannot fire from the single-action constructor
     * because its row is hidden.
     */
    public interface DeleteListener {
        void onFirst();

        void onSecond();


    }
}
