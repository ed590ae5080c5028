/*
 * Response to a verification-code request; it adds only these two read-only fields to the shared
 * response base.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 验证码的返回: {"code","msg","checkSign","timestamp"}
 * checkSign 为 md5("captcha=..&mobile=..&timestamp=..")
 */
public class Captcha extends BaseResponse {
    private String checkSign;
    private long timestamp;

    public String getCheckSign() {
        return checkSign;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
