package com.brametra.pocketassistedpat.model.bean;

/**
 * 是否在线
 */
public class DownLineEvent {
    public boolean isLine;// true 在线  false 掉线

    /**
     * Holds one public flag, set here and read without a getter.
     */
    public DownLineEvent(boolean isLine) {
        this.isLine = isLine;
    }
}
