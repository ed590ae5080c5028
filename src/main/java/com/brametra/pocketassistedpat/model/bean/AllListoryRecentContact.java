/*
 * Response type wrapping a list of ListoryRecentContact entries; the no-argument constructor
 * leaves msgList null, while the other stores the caller's list reference without copying it.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.List;

public class AllListoryRecentContact extends BaseResponse {
    private List<ListoryRecentContact> msgList;

    public AllListoryRecentContact() {
    }

    public List<ListoryRecentContact> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ListoryRecentContact> msgList) {
        this.msgList = msgList;
    }

    public AllListoryRecentContact(List<ListoryRecentContact> msgList) {
        this.msgList = msgList;

    }
}
