/*
 * Shows the welcome page once, with swipe-back turned off. Its only action is the enter button.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.view.View;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

/**
 * 首次打开应用时的欢迎页。点"进入"后记下已打开过（LoadingActivity 以后不再跳到这里），
 * 然后进入登录页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        //设置不支持侧滑
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    public void initListener() {
        // 进入按钮是 Button，BaseActivity 已为它设置了点击监听
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_welcome_enter:
                // The key string must match exactly where the flag is read. Saving false is what
                // keeps this page from showing on later launches.
                SharedPreUtil.saveBoolean(this, "com.brametra.pocketassistedpat.base.FIRST_KEY_OPEN", false);
                UIHelper.jumpToAndFinish(mContext, LoginActivity.class);
                break;
            default:
                break;
        }
    }
}
