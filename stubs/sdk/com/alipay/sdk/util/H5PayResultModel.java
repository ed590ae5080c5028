/* Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry): the outcome of an H5
 * payment, its result code ("9000" paid, "6001" cancelled by the user) and the page to go on to. */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
