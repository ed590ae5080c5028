/*
 * Response wrapper whose single string payload, stored as obj, is exposed under the accessor names
 * getContactTagId and setContactTagId.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

public class InsertPatient extends BaseResponse {
    private String obj;

    public String getContactTagId() {
        return obj;
    }

    public void setContactTagId(String contactTagId) {
        this.obj = contactTagId;
    }
}
