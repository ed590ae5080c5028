package com.brametra.pocketassistedpat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

@Entity
public class ContactGroups {
    @Id(autoincrement = true)
    private Long id;
    @Index(unique = true)
    private String contactId;
    private long createTime;
    private String createUid;
    private String groupName;
    private String headImage;
    private String masterUid;
    private int autoPass;
    private boolean deleted;//解散或被踢出

    @Generated(hash = 188044609)
    public ContactGroups(Long id, String contactId, long createTime, String createUid,
            String groupName, String headImage, String masterUid, int autoPass,
            boolean deleted) {
        this.id = id;
        this.contactId = contactId;
        this.createTime = createTime;
        this.createUid = createUid;
        this.groupName = groupName;
        this.headImage = headImage;
        this.masterUid = masterUid;
        this.autoPass = autoPass;
        this.deleted = deleted;
    }

    @Generated(hash = 1602430475)
    public ContactGroups() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateUid() {
        return this.createUid;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getMasterUid() {
        return this.masterUid;
    }

    public void setMasterUid(String masterUid) {
        this.masterUid = masterUid;
    }

    public int getAutoPass() {
        return this.autoPass;
    }

    public void setAutoPass(int autoPass) {
        this.autoPass = autoPass;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
