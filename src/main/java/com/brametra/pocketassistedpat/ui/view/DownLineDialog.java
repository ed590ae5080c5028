/*
 * Full-screen, non-cancelable dialog whose single button and the back key both run the same logout
 * sequence. The sequence starts the slide-out and overwrites the stored token, expiry, uid, esid
 * and euid with empty strings. It also sets the mall-reload flag, closes the PushClient socket,
 * logs out of the Unicorn SDK and clears JPush notifications. Finally it opens LoginActivity and
 * finishes MainActivity. The window draws under a transparent status bar on API 21 and later, and
 * show and closeDialog slide the content panel in and out.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.ui.activity.LoginActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.webSocketservice.PushClient;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.Timer;
import java.util.TimerTask;

public class DownLineDialog extends Dialog implements View.OnClickListener {
    private TextView tv_cancel;
    private LinearLayout ly_content;
    private DownLineDialog.NormalListener lisntener;
    /**
     * Kept for UIHelper.jumpToAndFinish, which needs the caller's context to open LoginActivity.
     */
    private Context context;

    public interface NormalListener{
        void onSure();
        void onCacel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                // closeDialog only starts the slide-out and schedules the dismiss; the logout
                // steps below run immediately, without waiting the 450 ms.
                closeDialog();
                // Overwrites the token, expiry and uid entries under their login keys with empty
                // strings.
                SharedPreUtil.saveTokenAndExpireTimeAnduid(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", "", "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", "", "com.brametra.pocketassistedpat.login.SP_UID", "");
                SharedPreUtil.saveUid("");
                SharedPreUtil.saveReloadMall(true);
                SharedPreUtil.saveEsid("");
                SharedPreUtil.saveEuid("");
                PushClient.close();
                //注销七鱼客服
                Unicorn.logout();
                //清除通知栏推送
                JPushInterface.clearAllNotifications(MyApp.getContext());
                // This sequence is duplicated in onKeyDown, so a change to the logout steps must
                // be made in both places.
                UIHelper.jumpToAndFinish(context, LoginActivity.class);
                AppManager.finishActivity(MainActivity.class);
                break;
        }
    }

    public DownLineDialog(@NonNull Context context) {
        super(context, R.style.DialogUpgradeStyle);
        this.context=context;
        setContentView(R.layout.dialog_down_line);
        getWindow().setLayout(-1,-1);
        // Not cancelable, so back and outside taps do not close the dialog by default; the back
        // key is handled in onKeyDown instead.
        setCancelable(false);
        initView();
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
     * Only tv_cancel is wired; unlike the bottom dialogs, there is no backdrop that dismisses.
     */
    private void initView() {
        ly_content = findViewById(R.id.ly_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

    }

    @Override
    public void show() {
        // The slide-in starts on the panel before super.show so it plays as the window appears.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_bottom2current);
        ly_content.startAnimation(animation);
        super.show();
    }

    public void closeDialog(){
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.translate_current2bottom);
        ly_content.startAnimation(animation);
        final Timer timer = new Timer();
        // The timer is cancelled before dismiss, so the timer thread ends even if dismiss throws.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               timer.cancel();
                               try {
                                   dismiss();
                               } catch (IllegalArgumentException e) {
                                   // Do nothing.
                               }
                           }
                       }
                ,450);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same logout as the button. super.onKeyDown is skipped for this key, so the
        // default back handling does not run and the dialog closes only through the delayed
        // dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            SharedPreUtil.saveTokenAndExpireTimeAnduid(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", "", "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", "", "com.brametra.pocketassistedpat.login.SP_UID", "");
            SharedPreUtil.saveUid("");
            SharedPreUtil.saveReloadMall(true);
            SharedPreUtil.saveEsid("");
            SharedPreUtil.saveEuid("");
            PushClient.close();
            //注销七鱼客服
            Unicorn.logout();
            //清除通知栏推送
            JPushInterface.clearAllNotifications(MyApp.getContext());
            UIHelper.jumpToAndFinish(context, LoginActivity.class);
            AppManager.finishActivity(MainActivity.class);
            return false;
        } else {
            // Every other key keeps the default Dialog handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
