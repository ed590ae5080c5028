/*
 * Carries one boolean update flag, read with isUpdate and set through the constructor or setter;
 * the no-argument constructor leaves it false.
 */
package com.brametra.pocketassistedpat.model.bean;

public class UpdateListoryMessage {

    private boolean isUpdate;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public UpdateListoryMessage() {
    }

    public UpdateListoryMessage(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
