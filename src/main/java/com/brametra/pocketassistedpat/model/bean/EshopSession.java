/*
 * Response wrapper that carries two string identifiers, euid and esid, read and written only
 * through plain accessors with no checks.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

public class EshopSession extends BaseResponse {
    private String euid;
    private String esid;

    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public String getEsid() {
        return esid;
    }

    public void setEsid(String esid) {
        this.esid = esid;
    }
}
