/*
 * A full-screen input dialog like the plain edit-text dialog, except that the hint text is
 * supplied through the constructor and applied to the field. The constructor stores the hint,
 * binds the views in initView and, on API 21 and up, makes the status bar transparent. Cancel and
 * confirm taps are forwarded to the NormalListener set through setOnMyClickListener, and the
 * dialog stays open after them. The entered text is read through getEditText. Closing by the back
 * key or closeDialog plays the slide-down animation and dismisses after 450 ms on a Timer thread.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;

import java.util.Timer;
import java.util.TimerTask;

public class EditTextlRenameDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title, tv_cancel, tv_sure;
    private LinearLayout ly_content;
    private EditText et_content;

    private String title;

    private String textHint;
    /**
     * Null until setOnMyClickListener runs, and each tap on cancel or confirm calls it.
     */
    private NormalListener lisntener;


    @Override
    public void onClick(View v) {
        // Only tv_cancel and tv_sure are wired to this handler, so the default branch is not
        // reached by the dialog's own views.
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

    public EditText getEditText() {
        return et_content;
    }

    public void setOnMyClickListener(NormalListener lis) {
        this.lisntener = lis;
    }

    public EditTextlRenameDialog(Context context,String textHint) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_rename_edittext);
        // -1 is MATCH_PARENT in both directions, so the window spans the whole screen.
        getWindow().setLayout(-1, -1);
        this.setCancelable(true);
        // textHint has to be assigned before initView, which copies it into the field; after
        // construction, changing the hint means calling setHint on getEditText.
        this.textHint = textHint;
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
        et_content = (EditText) findViewById(R.id.et_content);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The hint is shown while the field is empty and is not part of the text the caller reads
        // back.
        et_content.setHint(textHint);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


    }


    @Override
    public void show() {
        // The animation is started on the card just before the window is shown, so it slides in
        // from the bottom.
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        ly_content.startAnimation(loadAnimation);

        super.show();
    }

    public void closeDialog() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        ly_content.startAnimation(loadAnimation);

        // Each close creates its own Timer, which is cancelled after the dismiss attempt so its
        // background thread stops.
        final Timer timer = new Timer();
        // The 450 ms delay gives the slide-down animation time to play before the window is
        // removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {

                    // An IllegalArgumentException thrown by dismiss is swallowed, so the task
                    // still goes on to cancel the timer.
                    dismiss();
                } catch (IllegalArgumentException e) {
                }
                timer.cancel();

            }
        }, 450);

    }

    /**
     * Neither callback receives the typed text; implementations read it through getEditText.
     */
    public interface NormalListener {
        void onSure();
        void onCacel();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not fall through to the superclass; returning false after closeDialog makes
        // the dialog leave with the animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
