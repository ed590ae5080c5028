/*
 * Event carrying one public boolean update flag, set by its constructor.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 消息刷新
 */
public class UpdateInfoEvent {

    public UpdateInfoEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate;


}
