/*
 * Event carrying the address a web page should open once WeChat payment ends. The url is fixed at
 * construction.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 微信支付结果事件, url 为支付结束后网页要打开的地址
 */
public class WxPayResultEvent {

    private String url;

    public WxPayResultEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
