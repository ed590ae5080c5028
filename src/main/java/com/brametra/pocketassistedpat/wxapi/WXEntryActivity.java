/*
 * Receives the result of a WeChat authorization, exchanges the code for an openid over HTTP, then
 * logs in to the app's server with it. Control passes through onResp, getWxToken's Retrofit
 * callback and loginByWx's protocol callback, and each end of that chain finishes this activity,
 * either directly or through UIHelper.jumpToAndFinish. On success the login data is stored, the
 * local database is reopened, and the sync and init services start before MainActivity opens.
 */
package com.brametra.pocketassistedpat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.model.bean.Login;
import com.brametra.pocketassistedpat.model.bean.WxLogin;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.service.InitDataService;
import com.brametra.pocketassistedpat.ui.activity.LoginActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.RegisterActivity;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.webSocketservice.SyncService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信登录授权的回调页面（登录页、注册页发出 SendAuth.Req 后由微信打开）。
 * 用授权 code 换 openid，再用 openid 登录：已绑定的账号保存登录信息后进入首页；
 * 返回 2000（该微信还没有账号）时带 WX_OPEN_ID 打开注册页去绑定手机号或注册
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * loginByWx 返回该码表示这个微信还没有绑定账号
     */
    private static final int CODE_WX_NOT_BOUND = 2000;

    private IWXAPI api;
    private CommonProtocol mProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProtocol = new CommonProtocol();
        // The API object must exist before handleIntent runs, and onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        try {
            // handleIntent dispatches to onReq or onResp on this object. If it throws, the
            // activity finishes instead of staying open.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest delivery when this activity instance
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only SendAuth responses carry a login code, so any other response type closes the page.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast is valid because the type check above confirmed a SendAuth response.
                String code = ((SendAuth.Resp) resp).code;
                getWxToken(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Global.showToast("已取消微信授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Global.showToast("微信授权被拒绝");
                finish();
                break;
            default:
                Global.showToast("微信授权失败");
                finish();
                break;
        }
    }

    /**
     * 用授权 code 向微信换取 access_token 和 openid
     */
    private void getWxToken(String code) {
        // "authorization_code" is the grant type used to exchange an auth code for a token and
        // openid.
        Call<WxLogin> call = mProtocol.getHttpService().getWxToken(WX_APP_ID, WX_APP_SECRET, code, "authorization_code");
        call.enqueue(new Callback<WxLogin>() {
            @Override
            public void onResponse(Call<WxLogin> call, Response<WxLogin> response) {
                WxLogin wxLogin = response.body();
                // Retrofit gives a null body for non-2xx replies. Both that case and an empty
                // openid end the flow with the same failure toast.
                if (wxLogin == null || TextUtils.isEmpty(wxLogin.getOpenid())) {
                    Global.showToast("微信授权失败");
                    finish();
                    return;
                }
                loginByWx(wxLogin.getOpenid());
            }

            @Override
            public void onFailure(Call<WxLogin> call, Throwable t) {
                Global.showToast("微信授权失败，请检查网络");
                finish();
            }
        });
    }

    private void loginByWx(final String openId) {
        mProtocol.loginByWx(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // msg.obj is cast to Login on success and to BaseResponse on failure, so the
                // protocol must deliver those types.
                Login login = (Login) msg.obj;
                // 与 LoginActivity 登录成功的处理相同（微信登录没有手机号可存）
                SharedPreUtil.saveTokenAndExpireTimeAnduid(WXEntryActivity.this,
                        "com.brametra.pocketassistedpat.login.SP_TOKEN", login.getToken(),
                        "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", login.getExpireTime(),
                        "com.brametra.pocketassistedpat.login.SP_UID", login.getUid());
                SharedPreUtil.saveUid(login.getUid());
                // 重新打开登录前关闭的本地数据库，必须在启动同步和初始化服务之前
                DbUtil.init("e_life.db", MyApp.getContext());
                SyncService.startSyncService(WXEntryActivity.this);
                InitDataService.startInitDataService(WXEntryActivity.this);
                // LoginActivity is closed by class through AppManager, then this activity jumps to
                // MainActivity and finishes, so pressing back from the home page does not return
                // to login.
                AppManager.finishActivity(LoginActivity.class);
                UIHelper.jumpToAndFinish(WXEntryActivity.this, MainActivity.class);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                BaseResponse response = (BaseResponse) msg.obj;
                // The openId captured by this callback is passed on, so RegisterActivity can bind
                // it without a second authorization.
                if (response != null && response.getCode() == CODE_WX_NOT_BOUND) {
                    // 该微信还没有账号：去绑定手机号或注册
                    Bundle bundle = new Bundle();
                    bundle.putString("WX_OPEN_ID", openId);
                    UIHelper.jumpTo(WXEntryActivity.this, RegisterActivity.class, bundle);
                } else if (response != null) {
                    Global.showToast(response.getMsg());
                }
                // finish runs on every failure path, including after RegisterActivity is opened,
                // so pressing back from registration skips this page.
                finish();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                // Transport errors end with a network toast, and no retry is attempted.
                Global.showToast("微信登录失败，请检查网络");
                finish();
            }
        }, openId);
    }
}
