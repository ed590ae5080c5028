/*
 * Same shape as Captcha but returned by the set-password flow, as its own response class.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 设置密码验证码的返回: {"code","msg","checkSign","timestamp"}
 */
public class PasswordCaptchaBean extends BaseResponse {
    private String checkSign;
    private long timestamp;

    public String getCheckSign() {
        return checkSign;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
