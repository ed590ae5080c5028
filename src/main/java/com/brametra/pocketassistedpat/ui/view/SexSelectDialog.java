/*
 * Presents a full-screen, bottom-sliding choice of sex as a RadioGroup, and passes both radio
 * changes and confirm taps to an OnSexDialogClickListener as raw view ids. A caller may call
 * setDefSelect before show to preselect a button, and each show clears the group and rechecks that
 * default. getSelectSex turns the checked button's position back into a 1-based value, the reverse
 * of setDefSelect. A tap on tv_sure or a back press plays the slide-out animation and dismisses
 * the dialog 450 ms later on a timer thread.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.OnSexDialogClickListener;

import java.util.Timer;
import java.util.TimerTask;

//性别选择器
public class SexSelectDialog extends Dialog implements View.OnClickListener {
    private TextView tv_sure;
    private OnSexDialogClickListener listener;
    private RadioGroup sex_group;
    /**
     * Zero-based child index of the button to check on show.
     */
    private int defSelect = -1;//默认没有选择

    @Override
    public void onClick(View v) {
        // Every click reports the clicked view's id first. tv_sure is the only view registered
        // here, so the same click then closes the dialog.
        listener.onDialogClick(v.getId());
        switch (v.getId()) {
            case R.id.tv_sure:
                closeDialog();
                break;
            default:
                break;
        }
    }

    private LinearLayout ly_content;

    public SexSelectDialog(Context context, OnSexDialogClickListener listener) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_sex);

        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //设置是否可取消
        setCancelable(true);
        // initView runs before the listener field is set. The radio callback only reads that field
        // later, when a check changes.
        initView();
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
    }

    private void initView() {
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        sex_group = (RadioGroup) findViewById(R.id.sex_group);

        //设置监听的类型
        tv_sure.setOnClickListener(this);

        // Passes on the newly checked button id, or -1 when the group is cleared, to the same
        // listener that receives click ids.
        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                listener.onDialogClick(checkedId);
            }
        });
    }

    @Override
    public void show() {
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        //显示动画
        ly_content.startAnimation(animation);
        // The group is reset on each show so an earlier pick does not carry over. This clearing
        // can itself report -1 to the listener.
        sex_group.clearCheck();
        // If defSelect is -1 or past the last child, getChildAt returns null and the exception
        // that follows is swallowed, so nothing is checked. For example, setDefSelect(2) stores
        // index 1, which checks the second button.
        try {
            sex_group.check(sex_group.getChildAt(defSelect).getId());
        } catch (Exception e) {

        }

        super.show();
    }

    public void closeDialog() {
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        //消失的动画
        ly_content.startAnimation(animation);
        // A new Timer on each close. The 450 ms delay lets the exit animation run, and the timer
        // is cancelled before dismiss is attempted.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }, 450);

    }

    /***
     * 设置默认选中性别
     */
    public void setDefSelect(int sex) {
        // Maps the 1-based value to a child index: 1 becomes 0 and 2 becomes 1, while 0 becomes
        // -1, meaning no preselection.
        defSelect = sex - 1;
    }

    /***
     * 获得选中的性别
     */
    public int getSelectSex() {
        // Finds the checked button and returns its position plus one. With nothing checked the id
        // is -1, so no view is found, indexOfChild gives -1 and the method returns 0.
        return sex_group.indexOfChild(sex_group.findViewById(sex_group.getCheckedRadioButtonId())) + 1;
    }

    /**
     * Back starts the animated close and returns false without calling super. Other keys go to
     * Dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键点击监听
                closeDialog();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
