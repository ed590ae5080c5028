/*
 * Shows the shop home page in an X5WebFragment, and initData logs the stored user into the shop so
 * that a successful login saves the returned session ids and reloads the home page. Pay results
 * that come back through onActivityResult send the fragment to a success or failure page. The
 * fragment is set in initView, and onActivityResult, onLoginEshopSucc and onBackPressed use it
 * without a null check, so they rely on initView having run. Back walks the web history first, and
 * leaving through back or close posts WebShopActivityBackEvent(true).
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.model.bean.LoginEshop;
import com.brametra.pocketassistedpat.model.bean.WebShopActivityBackEvent;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.fragment.X5WebFragment;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class WebShopActivity extends BaseActivity {

    private ImageButton ibBack;
    private ImageButton ibClose;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web_shop;
    }

    /**
     * Created once in initView; webviewCanGoBack is the only method here that checks it for null.
     */
    private X5WebFragment fragment;

    @Override
    public void initView() {
        setPageTitle("" + "商城");
        ibClose = findView(R.id.ib_close);
        ibBack = findView(R.id.ib_back);

        ibClose.setOnClickListener(this);
        ibBack.setOnClickListener(this);

        fragment = X5WebFragment.newInstance(getEshopHomeUrl(), false);
        // The fragment goes into the R.id.fragment container; commit only schedules the
        // transaction, so the page is attached after initView returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, fragment)
                .commit();
    }

    private String getEshopHomeUrl() {
        return "https://shop.example/Shop/#/?tab=home&";
    }

    @Override
    public void initListener() {
    }

    /**
     * Returns at once when no pay result came back. The match ignores case: "success" loads the
     * success page, "fail" and "cancel" both load the failure page, and any other value leaves the
     * page as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the fragment asked for (the page's file input) go on to it.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getStringExtra("pay_result") == null) {
            return;
        }
        /**
         * 支付后按支付结果重新加载页面
         */
        Bundle bundle = data.getExtras();
        // Non-null here, since the same key was checked through getStringExtra above.
        String pay_result = bundle.getString("pay_result");
        //商城某某支付成功
        if (pay_result.equalsIgnoreCase("success")) {
            fragment.pay_loadNewUrl("https://shop.example/Shop/#/user/pay_success/", true);
        }

        //商城某某支付失败
        else if (pay_result.equalsIgnoreCase("fail")) {
            fragment.pay_loadNewUrl("https://shop.example/Shop/#/user/pay_failure/", true);
        }

        //商城某某支付取消
        else if (pay_result.equalsIgnoreCase("cancel")) {
            fragment.pay_loadNewUrl("https://shop.example/Shop/#/user/pay_failure/", true);
        }
    }

    /**
     * Only a successful HTTP response is looked at, and a body status succeed of 1 counts as a
     * login; any other status goes to onLoginEshopFail. An exception inside, such as one from a
     * null body, is caught and dropped, and onFailure does nothing, so a failed login leaves the
     * page as it is.
     */
    private retrofit2.Callback<LoginEshop> createCallback(final boolean toastTip){
        return new retrofit2.Callback<LoginEshop>() {
            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                try {
                    if (response.isSuccessful()) {
                        LoginEshop bean = response.body();
                        if (bean.getStatus().getSucceed() == 1) {
                            onLoginEshopSucc(bean);
                        } else {
                            onLoginEshopFail(bean,toastTip);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<LoginEshop> call, Throwable t) {

            }
        };
    }

    /**
     * Saves the session sid and uid first, then reloads the home page and sets the reload-mall
     * flag; a null bean or null data makes it a no-op.
     */
    public void onLoginEshopSucc(LoginEshop loginEshop) {
        if(loginEshop==null || loginEshop.getData()==null){
            return;
        }
        SharedPreUtil.saveEsid(loginEshop.getData().getSession().getSid());
        SharedPreUtil.saveEuid(loginEshop.getData().getSession().getUid());
        fragment.loadNewUrl(getEshopHomeUrl(), true);
        SharedPreUtil.saveReloadMall(true);
    }

    /**
     * initData passes false, so its login never shows this toast.
     */
    public void onLoginEshopFail(LoginEshop loginEshop,boolean toastTip) {
        if (toastTip) {
            showToast(loginEshop.getStatus().getError_desc());
        }
    }

    public final String getUid() {
        // Reads the stored user id, null when none is stored; initData sends it as the shop
        // login's user id.
        return SharedPreUtil.getUid(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_UID" ,null);
    }

    @Override
    public void initData() {
        CommonProtocol  commonProtocol= new CommonProtocol();
        // Every call starts a new shop login without toasts, and its result arrives later through
        // createCallback.
        commonProtocol.loginEshop(createCallback(false),getUid());
    }


    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.ib_close:
                finish();
                // Close posts the same back event that onBackPressed posts when it leaves the
                // page.
                EventBus.getDefault().post(new WebShopActivityBackEvent(true));
                break;
            case R.id.ib_back:
                this.onBackPressed();
                break;
        }
    }

    public boolean webviewCanGoBack() {
        if (fragment == null) return false;
        return fragment.webviewCanGoBack();
    }

    /**
     * While the web view has history, back goes one page back; only with no history left does the
     * activity close and post the event.
     */
    @Override
    public void onBackPressed() {
        if (fragment.webviewCanGoBack()) {
            fragment.webviewGoBack();
        } else {
            super.onBackPressed();
            EventBus.getDefault().post(new WebShopActivityBackEvent(true));
        }
    }
}
