/*
 * Two-action bottom dialog whose callbacks receive the tapped TextView, so the listener can read
 * or change that row. The window covers the screen and draws under a transparent status bar on API
 * 21 and later. Action taps notify the listener and then dismiss; cancel and the v_content area
 * only dismiss. show slides the panel up, and closeDialog slides it down and dismisses after 450
 * ms on a Timer.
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

public class BottomdialogTwo extends Dialog implements View.OnClickListener {
    private TextView tv_cancel_two;
    private TextView tv_first_two;
    private TextView tv_second_two;
    private View v_content;
    private LinearLayout ly_content;
    /**
     * Not null-checked; both action rows dereference it on tap.
     */
    private DeleteListenerTwo listenerTwo;


    public BottomdialogTwo(@NonNull Context context, boolean isSeleted,String one, String two, DeleteListenerTwo listenerTwo) {
        super(context, R.style.DialogUpgradeStyle);
        // This layout uses _two-suffixed ids for its rows, which initView looks up, while
        // ly_content and v_content keep the shared names.
        setContentView(R.layout.dialog_buttom_two);
        this.listenerTwo = listenerTwo;
        getWindow().setLayout(-1,-1);
        setCancelable(true);
        initView();
        // "" + null gives the text "null" rather than an exception.
        tv_first_two.setText(""+one);
        tv_second_two.setText(""+two);
        // On API 21 and later the translucent flags are cleared and the transparent status bar
        // color is set, with content laid out behind the bar.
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
     * Must follow setContentView so the ids resolve in the inflated layout.
     */
    private void initView() {
        ly_content = findViewById(R.id.ly_content);
        v_content = findViewById(R.id.v_content);
        tv_cancel_two = findViewById(R.id.tv_cancel_two);
        tv_first_two = findViewById(R.id.tv_first_two);
        tv_second_two = findViewById(R.id.tv_second_two);
        tv_cancel_two.setOnClickListener(this);
        tv_first_two.setOnClickListener(this);
        tv_second_two.setOnClickListener(this);
        v_content.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The animation starts before super.show so the slide-in plays as the window appears.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_bottom2current);
        ly_content.startAnimation(animation);
        super.show();
    }

    public void closeDialog(){
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_current2bottom);
        ly_content.startAnimation(animation);
        final Timer timer = new Timer();
        // The delayed task runs on the Timer thread. The finally block cancels the timer even if
        // dismiss throws something other than IllegalArgumentException, so the timer thread always
        // ends.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               try {
                                   dismiss();
                               } catch (IllegalArgumentException e) {
                                   // Do nothing.
                               } finally {
                                   timer.cancel();
                               }
                           }
                       }
                ,450);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_content:
                dismiss();
                break;
            case R.id.tv_first_two:
                // The row's own TextView is passed to the listener before the dialog dismisses.
                listenerTwo.onFirst(tv_first_two);
                dismiss();
                break;
            case R.id.tv_second_two:
                listenerTwo.onSecond(tv_second_two);
                dismiss();
                break;
            // tv_cancel_two and v_content dismiss immediately, without the slide-out animation.
            case R.id.tv_cancel_two:
                dismiss();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelable, so super.onBackPressed closes it right away, ahead of the
        // delayed dismiss.
        closeDialog();
        super.onBackPressed();
    }

    /**
     * Each callback receives the TextView that was tapped.
     */
    public interface DeleteListenerTwo {
        void onFirst(TextView tv_edit);

        void onSecond(TextView tv_delete);


    }
}
