/* Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry): receives the outcome of
 * a payment started by PayTask.payInterceptorWithUrl. */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
