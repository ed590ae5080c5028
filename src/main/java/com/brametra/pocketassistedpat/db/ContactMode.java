package com.brametra.pocketassistedpat.db;

import android.text.TextUtils;

import com.brametra.pocketassistedpat.util.DbDataUtils;

import me.yokeyword.indexablerv.IndexableEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ContactMode implements IndexableEntity {
    @Id(autoincrement = true)
    private Long id;
    private String contactId;
    private long createTime;
    private int contactType;
    private String excUid;
    private String excUid2;
    private String contactTagId;
    private String doctorTagId;
    private String psName;
    private int ingore;
    private int top;
    private boolean deleted;

    @Override
    public String getFieldIndexBy() {
        String name = DbDataUtils.getDoctorName("" + excUid);
        if (TextUtils.isEmpty(name)) {
            name = "#";
        }
        return name;
    }

    @Override
    public void setFieldIndexBy(String fieldIndex) {
        DbDataUtils.getDoctorName("" + excUid);
    }

    @Override
    public void setFieldPinyinIndexBy(String name) {

    }

	@Generated(hash = 719877840)
    public ContactMode(Long id, String contactId, long createTime,
            int contactType, String excUid, String excUid2, String contactTagId,
            String doctorTagId, String psName, int ingore, int top, boolean deleted) {
        this.id = id;
        this.contactId = contactId;
        this.createTime = createTime;
        this.contactType = contactType;
        this.excUid = excUid;
        this.excUid2 = excUid2;
        this.contactTagId = contactTagId;
        this.doctorTagId = doctorTagId;
        this.psName = psName;
        this.ingore = ingore;
        this.top = top;
        this.deleted = deleted;
    }

    @Generated(hash = 630463450)
    public ContactMode() {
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

    public int getContactType() {
        return this.contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getExcUid() {
        return this.excUid;
    }

    public void setExcUid(String excUid) {
        this.excUid = excUid;
    }

    public String getExcUid2() {
        return this.excUid2;
    }

    public void setExcUid2(String excUid2) {
        this.excUid2 = excUid2;
    }

    public String getContactTagId() {
        return this.contactTagId;
    }

    public void setContactTagId(String contactTagId) {
        this.contactTagId = contactTagId;
    }

    public String getDoctorTagId() {
        return this.doctorTagId;
    }

    public void setDoctorTagId(String doctorTagId) {
        this.doctorTagId = doctorTagId;
    }

    public String getPsName() {
        return this.psName;
    }

    public void setPsName(String psName) {
        this.psName = psName;
    }

    public int getIngore() {
        return this.ingore;
    }

    public void setIngore(int ingore) {
        this.ingore = ingore;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
