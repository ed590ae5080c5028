/*
 * A bottom action sheet with up to two custom buttons plus a delete button and a cancel button.
 * The constructor binds all four buttons to onClick and, on API 21 and up, makes the status bar
 * transparent. Callers then label or hide the custom buttons with setButtonTextView and register
 * an OnItemClickListener. Delete and the custom buttons call the listener and then dismiss at
 * once, without the exit animation. Cancel dismisses at once without calling the listener. The
 * back key instead goes through closeDialog, which animates the card down and dismisses after 450
 * ms.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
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

public class MessageDialog extends Dialog implements View.OnClickListener {

    private   LinearLayout ly_content;
    private TextView tv_1,tv_2,tv_del,tv_cancel;

    /**
     * Must be set through setOnitemOnClickListener before delete or a custom button is tapped;
     * cancel works without it.
     */
    private OnItemClickListener listener;


    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, so the callback runs while the dialog is still
        // showing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel closes immediately with no slide-down animation and no callback.
                this.dismiss();
                break;
            case R.id.tv_del:
                listener.onDel();
                this.dismiss();
                break;
            case R.id.tv_1:
                listener.onButton1();
                this.dismiss();
                break;
            case R.id.tv_2:
                listener.onButton2();
                this.dismiss();
                break;
            default:
        }
    }

    /**
     * The three callbacks map to tv_del, tv_1 and tv_2 in that order; cancel has no callback.
     */
    public interface OnItemClickListener{
        void onDel();
        void onButton1();
        void onButton2();
    }

    public MessageDialog(Context context) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_message);
        // -1 is MATCH_PARENT for both sizes, making the window full screen.
        getWindow().setLayout(-1, -1);
        this.setCancelable(true);
        initView();


        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //清除透明标志，透明状态栏和透明导航栏
            //setStatusBarColor()和setNavigationBarColor()只有在没有设置FLAG_TRANSLUCENT_STATUS和FLAG_TRANSLUCENT_NAVIGATION才能生效
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initView() {
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);

        tv_cancel.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
    }

    /**
     * Each label controls its own button: null or empty hides the button (GONE, so it takes no
     * space), and any other text shows it with that text. For example, ("Edit", null) shows tv_1
     * as "Edit" and hides tv_2. Before this is called, the buttons keep whatever the layout gives
     * them.
     */
    public void setButtonTextView(String tv1,String tv2){
        if(TextUtils.isEmpty(tv1)){
            tv_1.setVisibility(View.GONE);
        }else{
            tv_1.setVisibility(View.VISIBLE);
            tv_1.setText(tv1);
        }
        if(TextUtils.isEmpty(tv2)){
            tv_2.setVisibility(View.GONE);
        }else{
            tv_2.setVisibility(View.VISIBLE);
            tv_2.setText(tv2);
        }
    }

    public void setOnitemOnClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void show() {
        // The card starts sliding up just before the window is shown.
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        ly_content.startAnimation(loadAnimation);
        super.show();
    }

    public void closeDialog() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        ly_content.startAnimation(loadAnimation);

        // One Timer per close; the finally block cancels it whether or not dismiss throws.
        final Timer timer = new Timer();
        // After 450 ms the exit animation has had time to run, and the window is removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                } finally {
                    timer.cancel();
                }
            }
        }, 450);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling the superclass replaces the default back handling with
        // the animated close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
