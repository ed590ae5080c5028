/*
 * Binding response carrying a token, a long expireTime and a uid, all exposed read-only through
 * getters.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 手机号绑定微信的返回: {"code","msg","token","expireTime","uid"}
 */
public class BindWxByMobile extends BaseResponse {
    private String token;
    private long expireTime;
    private String uid;

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getUid() {
        return uid;
    }
}
