package com.brametra.pocketassistedpat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ContactUserInfo {
    @Id(autoincrement = true)
    private Long id;
    private String contactId;
    private String fromId;
    private String name;
    private String sex;
    private String age;
    private String department;
    private String headImage;
    private String headImagePath;//头像本地路径
    private String filterType;

    @Generated(hash = 1195013942)
    public ContactUserInfo(Long id, String contactId, String fromId, String name,
            String sex, String age, String department, String headImage,
            String headImagePath, String filterType) {
        this.id = id;
        this.contactId = contactId;
        this.fromId = fromId;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.department = department;
        this.headImage = headImage;
        this.headImagePath = headImagePath;
        this.filterType = filterType;
    }

    @Generated(hash = 1958879738)
    public ContactUserInfo() {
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getHeadImagePath() {
        return this.headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

}
