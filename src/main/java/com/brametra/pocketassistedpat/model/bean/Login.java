/*
 * Models the reply shared by login, registration and token checks: the token, its expiry and the
 * user id.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 登录/注册/验证token的返回: {"code","msg","token","expireTime","uid"}
 */
public class Login extends BaseResponse {
    private String token;
    /**
     * Held as text, so a caller has to parse it before comparing it with the clock.
     */
    private String expireTime;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getUid() {
        return uid;
    }
}
