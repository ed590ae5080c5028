/*
 * Turns the WeChat SDK's payment callback into a toast and one of two shop page addresses. The
 * address is posted on the default EventBus as a WxPayResultEvent, and then the activity closes.
 * onCreate and onNewIntent both pass the incoming intent to the SDK, which calls back onReq or
 * onResp on this activity. Both callbacks end in finish().
 */
package com.brametra.pocketassistedpat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.model.bean.WxPayResultEvent;
import com.brametra.pocketassistedpat.model.protocol.IHttpService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果的回调页面（商城网页发起微信支付后由微信打开）。
 * 把结果对应的商城页面（支付成功 / 支付失败）通过 WxPayResultEvent 交给商城网页去打开，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onNewIntent reuses the same API object for any later intent
        // delivered to this activity.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            // If the SDK throws while reading the intent, the trace is printed and the activity
            // closes without posting any result.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at this newest intent rather than the one that
        // first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A response of any other type posts nothing, but the activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String url;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Global.showToast("支付成功");
                url = IHttpService.ESHOP_SHOP_SUCCESS;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Global.showToast("支付已取消");
                // A user cancel leads to the same failure page as any other error code; only the
                // toast text differs.
                url = IHttpService.ESHOP_SHOP_FAIL;
            } else {
                Global.showToast("支付失败");
                url = IHttpService.ESHOP_SHOP_FAIL;
            }
            EventBus.getDefault().post(new WxPayResultEvent(url));
        }
        finish();
    }
}
