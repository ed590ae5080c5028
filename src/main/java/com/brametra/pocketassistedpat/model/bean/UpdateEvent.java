/*
 * Event carrying an update flag, a show-dot flag and a contact id, all public and set by the
 * constructor.
 */
package com.brametra.pocketassistedpat.model.bean;

public class UpdateEvent {
    public UpdateEvent(boolean isUpdate, boolean isShowDot, String contactId) {

        this.isUpdate = isUpdate;
        this.isShowDot = isShowDot;
        this.contactId = contactId;
    }

    public boolean isUpdate;
    public boolean isShowDot;
    public String contactId;
}
