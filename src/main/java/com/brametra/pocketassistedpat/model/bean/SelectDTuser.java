/*
 * Read-only view of one user looked up by uid, including contact and linked patient details. It
 * has no setters and no constructor, so it is filled only by deserializing a reply.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 按 uid 查到的用户
 */
public class SelectDTuser {
    private String uid;
    private String name;
    private String headImage;
    private String mobile;
    private String patientId;
    private int sex;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPatientId() {
        return patientId;
    }

    public int getSex() {
        return sex;
    }
}
