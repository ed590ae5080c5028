/*
 * Offers three options at the bottom of the screen, camera, album and cancel, in a full-screen
 * dialog and reports the choice through DeleteListener. Each option calls its listener method and
 * then dismisses the dialog at once, with no animation. Because setCancelable(false) is applied, a
 * back press does not close it.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;

public class WebviewBottomdialog extends Dialog implements View.OnClickListener {
    //底部底部对话框，拍照和相册
    private LinearLayout ll_carema, ll_picture;
    private TextView tv_cancel;
    private DeleteListener listener;

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public WebviewBottomdialog(Context context,DeleteListener listener) {
        super(context,R.style.DialogUpgradeStyle);
        setContentView(R.layout.webview_dialog_botton);
        this.listener=listener;
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //设置是否可取消
        setCancelable(false);
        initView();
        // On API 21 and later content is laid out under the status bar, which is given color 0 so
        // it is transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }

    }

    private void initView() {
        ll_carema = (LinearLayout) findViewById(R.id.ll_carema);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_picture=(LinearLayout)findViewById(R.id.ll_picture);
        ll_picture.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_carema.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch calls its callback before dismiss, so the listener runs while the dialog is
        // still showing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                listener.onThree();
                dismiss();
                break;
            case R.id.ll_carema:
                listener.onFirst();
                dismiss();
                break;
            case R.id.ll_picture:
                listener.onSecond();
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Callbacks match views as follows: onFirst is called for ll_carema, onSecond for ll_picture
     * and onThree for tv_cancel.
     */
    public interface DeleteListener {
        void onFirst();//点击相机

        void onSecond();//点击相册

        void onThree();//点击取消
    }
}
