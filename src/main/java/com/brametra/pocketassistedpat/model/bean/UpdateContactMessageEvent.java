/*
 * Event carrying two public flags, isUpdate and isPersonAddMe, both taken from the constructor's
 * arguments.
 */
package com.brametra.pocketassistedpat.model.bean;

public class UpdateContactMessageEvent {
    public UpdateContactMessageEvent(boolean isUpdate, boolean isPersonAddMe) {
        this.isUpdate = isUpdate;
        this.isPersonAddMe = isPersonAddMe;
    }

    public boolean isUpdate;
    public boolean isPersonAddMe;
}
