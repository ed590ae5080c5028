/*
 * Event value whose count and flag are fixed at construction and exposed through getters only.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 客服未读消息数事件
 */
public class AssistantMsgEvent {

    private int num;
    private boolean isSend;

    public AssistantMsgEvent(int num, boolean isSend) {
        this.num = num;
        this.isSend = isSend;
    }

    public int getNum() {
        return num;
    }

    public boolean isSend() {
        return isSend;
    }
}
