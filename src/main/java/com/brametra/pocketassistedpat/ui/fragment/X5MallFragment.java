/*
 * Hosts the shop home page in a child X5WebFragment and signs the user into the shop in the
 * background. initView places the web fragment with the home URL, and initData sends loginEshop
 * with the user's uid. A successful reply stores the shop session ids and reloads the page. The
 * key field and the reload-mall preference decide whether becoming visible forces another reload.
 */
package com.brametra.pocketassistedpat.ui.fragment;

import android.view.View;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseFragment;
import com.brametra.pocketassistedpat.model.bean.LoginEshop;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class X5MallFragment extends BaseFragment {

    private X5WebFragment fragment;
    /**
     * Set to 1 once the shop login here succeeds. After that, becoming visible no longer reloads
     * the page.
     */
    private int key = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_x5_mall;
    }

    @Override
    public void initView() {
        fragment = X5WebFragment.newInstance(getEshopHomeUrl(), false);
        // commitAllowingStateLoss lets the commit proceed even after the host's state has been
        // saved, though the change may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.webview, fragment).commitAllowingStateLoss();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        String uid = getUid();
        // The callback is built with toastTip false, so a failed login shows no message.
        new CommonProtocol().loginEshop(createCallback(false), uid);
    }

    private Callback<LoginEshop> createCallback(boolean toastTip) {
        return new Callback<LoginEshop>() {
            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                try {
                    // Only an HTTP success whose status succeed equals 1 counts as a login.
                    // Non-2xx replies and network failures change nothing, and any exception while
                    // reading the body is caught and dropped.
                    if (response.isSuccessful()) {
                        LoginEshop bean = response.body();
                        if (bean.getStatus().getSucceed() == 1) {
                            onLoginEshopSucc(bean);
                        } else {
                            onLoginEshopFail(bean, toastTip);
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

    @Override
    public void onClick(View v, int id) {

    }

    public void onLoginEshopSucc(LoginEshop loginEshop) {
        // Without a data object nothing changes and key stays 0.
        if (loginEshop != null && loginEshop.getData() != null) {
            key = 1;
            SharedPreUtil.saveEsid(loginEshop.getData().getSession().getSid());
            SharedPreUtil.saveEuid(loginEshop.getData().getSession().getUid());
            // Reloads the home page through the child fragment, then sets the reload-mall flag to
            // true.
            fragment.loadNewUrl(getEshopHomeUrl(), true);
            SharedPreUtil.saveReloadMall(true);
        }
    }

    public void onLoginEshopFail(LoginEshop loginEshop, boolean toastTip) {
        if (toastTip) {
            showToast(loginEshop.getStatus().getError_desc());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, the page reloads only when the saved flag asks for it, key is not 1
        // and the child exists. The flag is cleared only when that reload actually happens.
        if (isVisibleToUser) {
            if (SharedPreUtil.needReloadMall()) {
                if (key != 1 && fragment != null) {
                    fragment.loadNewUrl(getEshopHomeUrl(), true);
                    SharedPreUtil.saveReloadMall(false);
                }
            }
        }
    }

    /**
     * Returns false before the child web fragment exists.
     */
    public boolean webviewCanGoBack() {
        return fragment != null && fragment.webviewCanGoBack();
    }

    public void webviewGoBack() {
        // Does nothing when there is no child or no history to go back to.
        if (fragment != null && fragment.webviewCanGoBack()) {
            fragment.webviewGoBack();
        }
    }

    private String getEshopHomeUrl() {
        return "https://shop.example/Shop/#/?tab=home&";
    }
}
