/* Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry): there is no payment
 * here. An Alipay cashier page is taken over and answered as not paid (cancelled, no page to go on
 * to), on a worker thread as the SDK does; any other url is left to the caller to load. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /**
     * The result code every payment answers with: "6001", cancelled by the user. Only a test may
     * change it.
     */
    static String resultCode = "6001";

    /** The page to go on to after a payment: none. Only a test may change it. */
    static String returnUrl = "";

    public PayTask(Activity activity) {
    }

    /**
     * Returns true when url is an Alipay page, which is then answered through callback; false
     * otherwise.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final String code = resultCode;
        final String next = returnUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(code, next));
            }
        }).start();
        return true;
    }
}
