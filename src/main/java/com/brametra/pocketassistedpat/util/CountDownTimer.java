/*
 * Runs a 60-second countdown on a verification-code label. A java.util.Timer ticks once a second
 * on its own thread and only sends message codes to a Handler, and the Handler changes the
 * TextView's text, selected and clickable state. startTimer restarts the count, stopTimer only
 * stops the ticks, and reSetTime also puts the label back to its idle text.
 */
package com.brametra.pocketassistedpat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimer {

    private static final int TIME_ARRIVE = 1000;
    private static final int TIME_GOING = 1001;
    private Context mContext;
    private TextView tvAuthCode;
    private int availTime = 0;
    private Timer availTimer;
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created this object, not on the timer thread.
     */
    Handler timeHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_ARRIVE) {
                tvAuthCode.setText("获取验证码");
                tvAuthCode.setSelected(false);
                tvAuthCode.setClickable(true);
            } else if (msg.what == TIME_GOING) {
                tvAuthCode.setClickable(false);
                tvAuthCode.setSelected(true);
                tvAuthCode.setPressed(true);
                // The remaining seconds are read from availTime at handling time and formatted
                // into the login_availtime string resource.
                tvAuthCode.setText(String.format(mContext.getResources().getString(R.string.login_availtime),
                        String.valueOf(availTime)));
            }
        }
    };

    public CountDownTimer(Context context,View tv) {
        this.mContext = context;
        // A view that is not a TextView is ignored, and tvAuthCode keeps its previous value.
        if(tv instanceof TextView)
        this.tvAuthCode = (TextView) tv;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setTvAuthCode(View v) {
        if(v instanceof TextView)
        this.tvAuthCode = (TextView) v;
    }

    public void startTimer() {
        // Cancels any running timer first, so two timers never decrement the same counter.
        stopTimer();
        availTime = 60;
        availTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                availTime--;
                if (availTime < 0) {
                    availTimer.cancel();
                    timeHandle.sendEmptyMessage(TIME_ARRIVE);
                } else {
                    timeHandle.sendEmptyMessage(TIME_GOING);
                }
            }
        };
        // The first tick comes after one second and shows 59. The 60th tick shows 0. The 61st tick
        // takes the count to -1, cancels the timer and restores the label, about 61 seconds after
        // the start.
        availTimer.schedule(tt, 1000, 1000);
    }

    public void stopTimer() {
        if (availTimer != null) {
            availTimer.cancel();
        }
    }

    public void reSetTime(){
        if (availTimer != null) {
            availTimer.cancel();
        // Sends the idle-state message only when a timer has existed. On a fresh instance the
        // label is left unchanged.
        timeHandle.sendEmptyMessage(TIME_ARRIVE);}
    }
}
