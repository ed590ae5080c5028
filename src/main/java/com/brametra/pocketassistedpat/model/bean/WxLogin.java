package com.brametra.pocketassistedpat.model.bean;

/**
 * 微信 oauth2/access_token 的返回：WXEntryActivity 读取其中的 openid
 */
public class WxLogin {

    private String openid;

    public String getOpenid() {
        return openid;
    }
}
