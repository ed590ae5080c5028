package com.brametra.pocketassistedpat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class RecentContact {
    @Id(autoincrement = true)
    private Long id;
    private String contactId;
    private String fromId;
    private String outline;
    private String creatTime;
    private String type;
    private int msg_count;
    private String filterType;
    private String isStick;//是否置顶
    private String isRead;
    private String exUid;
    private String exUid2;
    
    @Generated(hash = 1767211429)
    public RecentContact(Long id, String contactId, String fromId, String outline,
            String creatTime, String type, int msg_count, String filterType,
            String isStick, String isRead, String exUid, String exUid2) {
        this.id = id;
        this.contactId = contactId;
        this.fromId = fromId;
        this.outline = outline;
        this.creatTime = creatTime;
        this.type = type;
        this.msg_count = msg_count;
        this.filterType = filterType;
        this.isStick = isStick;
        this.isRead = isRead;
        this.exUid = exUid;
        this.exUid2 = exUid2;
    }
    @Generated(hash = 32397003)
    public RecentContact() {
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
    public String getFromId() {
        return this.fromId;
    }
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }
    public String getOutline() {
        return this.outline;
    }
    public void setOutline(String outline) {
        this.outline = outline;
    }
    public String getCreatTime() {
        return this.creatTime;
    }
    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public int getMsg_count() {
        return this.msg_count;
    }
    public void setMsg_count(int msg_count) {
        this.msg_count = msg_count;
    }
    public String getFilterType() {
        return this.filterType;
    }
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
    public String getIsStick() {
        return this.isStick;
    }
    public void setIsStick(String isStick) {
        this.isStick = isStick;
    }
    public String getIsRead() {
        return this.isRead;
    }
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
    public String getExUid() {
        return this.exUid;
    }
    public void setExUid(String exUid) {
        this.exUid = exUid;
    }
    public String getExUid2() {
        return this.exUid2;
    }
    public void setExUid2(String exUid2) {
        this.exUid2 = exUid2;
    }

}
