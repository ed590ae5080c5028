/*
 * A bottom sheet that tells the user they created a record and shows the record number that
 * relatives use to link to it. The constructor stores the number, then initView formats it into an
 * HTML message and wires the close taps. On API 21 and up the status bar is made transparent.
 * Tapping the area around the card or the confirm button calls closeDialog, which slides the card
 * down and dismisses after 450 ms on a Timer thread. Back also goes through closeDialog and the
 * superclass handling.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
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

public class RecordBottomdialog extends Dialog implements View.OnClickListener {


    private LinearLayout ly_content;
    private View v_content;

    private TextView tvRecordNum;
    private TextView tvSure;


    /**
     * Replaced by the constructor argument before initView reads it.
     */
    private String recordNum = "";

    public   RecordBottomdialog(Context context, String recordNum) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_record_buttom);
        // recordNum has to be assigned before initView, which builds the message text from it
        // once.
        this.recordNum = recordNum;
        // -1 is MATCH_PARENT for both width and height, so v_content can cover the area outside
        // the card.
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
        v_content = (View) findViewById(R.id.v_content);
        tvRecordNum = (TextView) findViewById(R.id.tv_record_num);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        // The message says the user is now the record's creator and that other family members can
        // link with the record number, shown in bold monospace, and can view and edit the record
        // once the user authorises it. API 24 and up use the fromHtml overload that takes a mode
        // flag; older versions use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            tvRecordNum.setText(Html.fromHtml("你已成为这份档案的建档人，其他家人可通过档案号“<b><tt>" + recordNum + "</tt></b>”进行关联，关联通过你授权后便可查看编辑这份档案",Html.FROM_HTML_MODE_LEGACY));
            
        } else {
            tvRecordNum.setText(Html.fromHtml("你已成为这份档案的建档人，其他家人可通过档案号“<b><tt>" + recordNum + "</tt></b>”进行关联，关联通过你授权后便可查看编辑这份档案"));
        }
        
        // v_content is the area around the card, so tapping outside closes the dialog.
        v_content.setOnClickListener(this);
        tvSure.setOnClickListener(this);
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

        // Each close creates its own Timer and cancels it after the dismiss attempt.
        final Timer timer = new Timer();
        // The 450 ms delay gives the slide-down animation time to finish before dismissal.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                }
                timer.cancel();
            }
        }, 450);

    }

    @Override
    public void onClick(View v) {
        // Both registered views lead to the same animated close; no callback is made.
        switch (v.getId()){
            case R.id.v_content:
                closeDialog();
                break;
            case R.id.tv_sure:
                closeDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // closeDialog starts the animation and schedules the delayed dismiss. Then
        // super.onBackPressed cancels the dialog at once, since it was made cancelable.
        closeDialog();
        super.onBackPressed();
    }

    public interface DeleteListener {
        void onSure();
    }


}
