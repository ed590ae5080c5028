/*
 * A full-screen confirmation dialog whose title, cancel label, confirm label and listener all come
 * from the constructor. The constructor stores these values before initView copies them into the
 * views, then, on API 21 and up, makes the status bar transparent. A confirm label of 解除 (release)
 * or 删除 (delete) is drawn in red. Taps on either button go to the listener and do not close the
 * dialog. The back key and closeDialog both animate the card down and dismiss after 450 ms on a
 * Timer thread.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

public class NormalDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title,tv_cancel,tv_sure;
    private LinearLayout ly_content;

    private String title;
    private String left_tv;
    private String right_tv;

    /**
     * Supplied by the constructor, so it is already set before any tap can reach onClick.
     */
    private NormalListener lisntener;
    /**
     * Kept only for the resource lookup that colours the confirm label.
     */
    private Context mContext;

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView reach this switch.
        switch (v.getId()) {
            case R.id.tv_cancel:
                lisntener.onCacel();
                break;
            case R.id.tv_sure:
                lisntener.onSure();
                break;
            default:
        }
    }

    public NormalDialog(Context context,String title, String left_tv, String right_tv,NormalListener lisntener) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_normal);
        // The listener and context are stored before initView, which needs mContext for the colour
        // lookup.
        this.lisntener = lisntener;
        this.mContext = context;
        // -1 is MATCH_PARENT in both dimensions, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        this.setCancelable(true);

        // These strings have to be assigned before initView runs, since it reads them once; later
        // changes to the fields are not shown.
        this.title = title;
        this.left_tv = left_tv;
        this.right_tv = right_tv;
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
        tv_cancel.setText(left_tv);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        // right_tv must be non-null because equals is called on it. Only exact matches with 解除
        // (release) or 删除 (delete) turn the confirm text red0; any other label keeps the layout's
        // colour.
        if(right_tv.equals("解除") || right_tv.equals("删除")){
            tv_sure.setTextColor(mContext.getResources().getColor(R.color.red0));
        }
        tv_sure.setText(right_tv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    @Override
    public void show() {
        // The slide-up animation is started on the card right before the window appears.
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        ly_content.startAnimation(loadAnimation);
        super.show();
    }

    public void closeDialog() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        ly_content.startAnimation(loadAnimation);

        // Each close gets its own Timer, and the task cancels it first so the timer's thread ends
        // after this run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                try {

                    // If dismiss throws IllegalArgumentException, it is caught and the close ends
                    // quietly.
                    dismiss();
                } catch (IllegalArgumentException e) {
                }

            }
        }, 450);

    }

    /**
     * Both methods are required; onCacel handles the left button and onSure the right one.
     */
    public interface NormalListener{
        void onSure();
        void onCacel();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after closeDialog keeps the superclass from handling back, so the
        // animated close is the only exit path for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
         return super.onKeyDown(keyCode, event);
    }


}
