/*
 * Version check response with a status code and two URLs. The class only exposes them, and the
 * meaning of each appStatus value is left to its callers.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 版本检查的返回: {"code","msg","appStatus","downloadUrl","indexUrl"}
 */
public class AppVersionResultBean extends BaseResponse {
    private int appStatus;
    private String downloadUrl;
    private String indexUrl;

    public int getAppStatus() {
        return appStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIndexUrl() {
        return indexUrl;
    }
}
