/*
 * Plain data holder for one SelectDTdoctorTag record: an int recordId, string ids for the tag and
 * its uid, two long time values, a tag name and a head image string. Values enter through the
 * seven-argument constructor or setters and leave through getters, with no checks or conversions.
 */
package com.brametra.pocketassistedpat.model.bean;

public class SelectDTdoctorTag{

    /**
     * recordId is the only int identifier and the others are strings, so code comparing ids must
     * not mix the two kinds.
     */
    private int recordId;
    private String doctorTagId;
    private String uid;
    /**
     * Stored and returned unchanged; this class neither fills nor compares these values.
     */
    private long createTime;
    private long modifyTime;
    private String tagName;
    private String headImage;

    public SelectDTdoctorTag(){
    }

    public SelectDTdoctorTag(int recordId, String doctorTagId, String uid, long createTime, long modifyTime, String tagName, String headImage) {
        this.recordId = recordId;
        this.doctorTagId = doctorTagId;
        this.uid = uid;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.tagName = tagName;
        this.headImage = headImage;
    }

    public String getDoctorTagId() {
        return doctorTagId;
    }

    public void setDoctorTagId(String doctorTagId) {
        this.doctorTagId = doctorTagId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
}
