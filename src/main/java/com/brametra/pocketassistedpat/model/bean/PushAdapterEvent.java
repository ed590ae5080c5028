/*
 * Event carrying one boolean push flag, given at construction and readable or replaceable through
 * isPush and setPush.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 适配者端的消息推送
 */
public class PushAdapterEvent {

    public PushAdapterEvent(boolean isPush) {
        this.isPush = isPush;
    }

    private boolean isPush;

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }
}
