package com.brametra.pocketassistedpat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

@Entity
public class UserInfo {
    @Id(autoincrement = true)
    private Long id;
    @Index(unique = true)
    private String uid;
    private long createTime;
    private String mobile;
    private String email;
    private String nickName;
    private String idCard;
    private String name;
    private int sex;//1男 2女
    private int userType;//1为患者
    private String headImage;
    private long birthday;
    private String patientId;
    private String address;
    private String province;
    private String city;
    private boolean deleted;
    private String headImagePath;
    private String remark;

    @Generated(hash = 258434611)
    public UserInfo(Long id, String uid, long createTime, String mobile, String email,
            String nickName, String idCard, String name, int sex, int userType,
            String headImage, long birthday, String patientId, String address,
            String province, String city, boolean deleted, String headImagePath,
            String remark) {
        this.id = id;
        this.uid = uid;
        this.createTime = createTime;
        this.mobile = mobile;
        this.email = email;
        this.nickName = nickName;
        this.idCard = idCard;
        this.name = name;
        this.sex = sex;
        this.userType = userType;
        this.headImage = headImage;
        this.birthday = birthday;
        this.patientId = patientId;
        this.address = address;
        this.province = province;
        this.city = city;
        this.deleted = deleted;
        this.headImagePath = headImagePath;
        this.remark = remark;
    }

    @Generated(hash = 1001560582)
    public UserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public long getBirthday() {
        return this.birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getHeadImagePath() {
        return this.headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
