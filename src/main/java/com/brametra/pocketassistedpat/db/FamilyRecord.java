package com.brametra.pocketassistedpat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FamilyRecord {
    @Id(autoincrement = true)
    private Long id;
    private String patientId;
    private String patientNum;//患者编号
    private long createTime;
    private String realName;
    private String birthday;
    private int age;
    private String allergy;
    private long modifyTime;
    private int sex;
    private String realHeadImage;
    private String createUid;
    private String createHeadImage;

    @Generated(hash = 14787528)
    public FamilyRecord(Long id, String patientId, String patientNum, long createTime,
            String realName, String birthday, int age, String allergy, long modifyTime,
            int sex, String realHeadImage, String createUid, String createHeadImage) {
        this.id = id;
        this.patientId = patientId;
        this.patientNum = patientNum;
        this.createTime = createTime;
        this.realName = realName;
        this.birthday = birthday;
        this.age = age;
        this.allergy = allergy;
        this.modifyTime = modifyTime;
        this.sex = sex;
        this.realHeadImage = realHeadImage;
        this.createUid = createUid;
        this.createHeadImage = createHeadImage;
    }

    @Generated(hash = 1917225142)
    public FamilyRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientNum() {
        return this.patientNum;
    }

    public void setPatientNum(String patientNum) {
        this.patientNum = patientNum;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRealName() {
        return this.realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAllergy() {
        return this.allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRealHeadImage() {
        return this.realHeadImage;
    }

    public void setRealHeadImage(String realHeadImage) {
        this.realHeadImage = realHeadImage;
    }

    public String getCreateUid() {
        return this.createUid;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public String getCreateHeadImage() {
        return this.createHeadImage;
    }

    public void setCreateHeadImage(String createHeadImage) {
        this.createHeadImage = createHeadImage;
    }

}
