package com.brametra.pocketassistedpat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

@Entity
public class GroupMember {
    @Id(autoincrement = true)
    private Long id;
    @Index(unique = true)
    private String memberKey;//群id + "_" + uid
    private String memberId;
    private long createTime;
    private String contactId;
    private String uid;
    private int memberType;
    private String memberPs;//群昵称
    private boolean deleted;

    @Generated(hash = 1738403196)
    public GroupMember(Long id, String memberKey, String memberId, long createTime,
            String contactId, String uid, int memberType, String memberPs,
            boolean deleted) {
        this.id = id;
        this.memberKey = memberKey;
        this.memberId = memberId;
        this.createTime = createTime;
        this.contactId = contactId;
        this.uid = uid;
        this.memberType = memberType;
        this.memberPs = memberPs;
        this.deleted = deleted;
    }

    @Generated(hash = 2092831590)
    public GroupMember() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMemberKey() {
        return this.memberKey;
    }

    public void setMemberKey(String memberKey) {
        this.memberKey = memberKey;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMemberType() {
        return this.memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getMemberPs() {
        return this.memberPs;
    }

    public void setMemberPs(String memberPs) {
        this.memberPs = memberPs;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
