/*
 * Response type describing one app version record, with each value held in a field reachable
 * through a getter and setter and nothing computed from them. Numeric fields use boxed Integer and
 * Long, so an absent value stays null rather than 0, and unboxing such a null into an int or long
 * throws NullPointerException. The update choices mustUpdate, ignoreUpdate and remindUpdate are
 * Strings, while newest, thisUpdate and status are Integers; this class does not interpret any of
 * them.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

public class AppVersionBean extends BaseResponse {
    private Integer versionId;
    private Integer newest;
    private String vCode;
    /**
     * createTime and modifyTime are Long; the class sets no unit or default for them.
     */
    private Long createTime;
    private Long modifyTime;
    private String appId;
    private String mustUpdate;
    private String ignoreUpdate;
    private String remindUpdate;
    private Integer appType;
    private Integer thisUpdate;
    private Integer status;
    private String vInformation;
    private String url;

    public Integer getVersionId() {
        return versionId;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public Integer getNewest() {
        return newest;
    }

    public void setNewest(Integer newest) {
        this.newest = newest;
    }

    /**
     * The getter keeps the lowercase v of the field name, so it reads getvCode rather than
     * getVCode; the same pattern applies to vInformation.
     */
    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getIgnoreUpdate() {
        return ignoreUpdate;
    }

    public void setIgnoreUpdate(String ignoreUpdate) {
        this.ignoreUpdate = ignoreUpdate;
    }

    public String getRemindUpdate() {
        return remindUpdate;
    }

    public void setRemindUpdate(String remindUpdate) {
        this.remindUpdate = remindUpdate;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public Integer getThisUpdate() {
        return thisUpdate;
    }

    public void setThisUpdate(Integer thisUpdate) {
        this.thisUpdate = thisUpdate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getvInformation() {
        return vInformation;
    }

    public void setvInformation(String vInformation) {
        this.vInformation = vInformation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves every field null, for code that fills the record through setters.
     */
    public AppVersionBean() {
    }

    /**
     * Assigns all fourteen fields in declaration order. Neighbouring parameters share types, such
     * as the three update Strings and appType, thisUpdate and status, so swapping two of them
     * still compiles and silently stores values in the wrong fields.
     */
    public AppVersionBean(Integer versionId, Integer newest, String vCode, Long createTime, Long modifyTime, String appId, String mustUpdate, String ignoreUpdate, String remindUpdate, Integer appType, Integer thisUpdate, Integer status, String vInformation, String url) {
        this.versionId = versionId;
        this.newest = newest;
        this.vCode = vCode;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.appId = appId;
        this.mustUpdate = mustUpdate;
        this.ignoreUpdate = ignoreUpdate;
        this.remindUpdate = remindUpdate;
        this.appType = appType;
        this.thisUpdate = thisUpdate;
        this.status = status;
        this.vInformation = vInformation;
        this.url = url;
    }
}
