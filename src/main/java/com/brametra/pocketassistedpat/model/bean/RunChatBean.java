/*
 * One point on a chart, pairing a time label with an integer value. Both are fixed at construction
 * and only the value can be read back.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 折线图上的一个点: 记录时间和数值
 */
public class RunChatBean {
    private String time;
    private int val;

    public RunChatBean(String time, int val) {
        this.time = time;
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
