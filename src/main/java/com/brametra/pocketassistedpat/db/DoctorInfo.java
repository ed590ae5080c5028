package com.brametra.pocketassistedpat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

@Entity
public class DoctorInfo {
    @Id(autoincrement = true)
    private Long id;
    @Index(unique = true)
    private String uid;
    private String recordId;//注册码
    private String hospitalId;
    private String hospitalName;
    private String department;
    private String doctorTitle;
    private String learnTitle;
    private String education;
    private String majorTitle;
    private String tutorTitle;
    private String closeInfo;//个性签名

    @Generated(hash = 1539973361)
    public DoctorInfo(Long id, String uid, String recordId, String hospitalId,
            String hospitalName, String department, String doctorTitle, String learnTitle,
            String education, String majorTitle, String tutorTitle, String closeInfo) {
        this.id = id;
        this.uid = uid;
        this.recordId = recordId;
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.department = department;
        this.doctorTitle = doctorTitle;
        this.learnTitle = learnTitle;
        this.education = education;
        this.majorTitle = majorTitle;
        this.tutorTitle = tutorTitle;
        this.closeInfo = closeInfo;
    }

    @Generated(hash = 1572549710)
    public DoctorInfo() {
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

    public String getRecordId() {
        return this.recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return this.hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctorTitle() {
        return this.doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getLearnTitle() {
        return this.learnTitle;
    }

    public void setLearnTitle(String learnTitle) {
        this.learnTitle = learnTitle;
    }

    public String getEducation() {
        return this.education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMajorTitle() {
        return this.majorTitle;
    }

    public void setMajorTitle(String majorTitle) {
        this.majorTitle = majorTitle;
    }

    public String getTutorTitle() {
        return this.tutorTitle;
    }

    public void setTutorTitle(String tutorTitle) {
        this.tutorTitle = tutorTitle;
    }

    public String getCloseInfo() {
        return this.closeInfo;
    }

    public void setCloseInfo(String closeInfo) {
        this.closeInfo = closeInfo;
    }

}
