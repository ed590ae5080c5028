/*
 * Event carrying an update flag, a flag that marks group chats and a contact id; all three are
 * public fields set by the constructor.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 信息刷新
 */
public class UpdateGroupMessageEvent {
    public boolean isUpdate;
    public boolean isGroupChats;
    public String contactId;

    public UpdateGroupMessageEvent(boolean isUpdate, boolean isGroupChats, String contactId) {

        this.isUpdate = isUpdate;
        this.isGroupChats = isGroupChats;
        this.contactId = contactId;
    }

}
