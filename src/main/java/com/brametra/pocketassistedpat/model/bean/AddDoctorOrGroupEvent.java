/*
 * Mutable value holder whose fields are written through setters and read back through getters,
 * with no method computing, checking or linking any of them. The fields fall into groups: a
 * doctor's uid, name and head, a DT user's identity and contact fields, a DT doctor tag, three
 * emptiness flags, three int statuses, a list of QueryDTResultBean, a User and a SelectDTBean. No
 * call order is enforced, so a reader gets whatever was last set, or the Java default if nothing
 * was.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.ui.adapter.QueryDTResultBean;

import java.util.ArrayList;

public class AddDoctorOrGroupEvent {
    private String DoctorUid;
    private String DoctorName;
    private String DoctorHead;

    private String DTuserUid;
    private String DTuserMobile;
    private String DTuserHeadImage;
    /**
     * Kept apart from sex below; the two ints are set and read separately, and both read 0 until
     * set.
     */
    private int DTuserSex;
    private String DTuserPatientId;
    private String DTuserName;

    private String DTdoctorTagId;
    private String DTdoctorTagHeadImage;
    private String DTdoctorTagTagName;
    private String DTdoctorTagTagUid;

    /**
     * The three emptiness flags start true rather than at Java's false default, so an instance
     * that nobody fills in reports the doctor, the doctor list and the group as empty.
     */
    private boolean isDoctorEmpty = true;
    private boolean isDoctorListEmpty = true;
    private boolean isGroupEmpty = true;

    /**
     * Holds the reference the setter received, not a copy, so changes made through that list or
     * through getDoctroList show up on both sides; null until set.
     */
    private ArrayList<QueryDTResultBean> doctroList;

    private User user;
    private int sex;
    private SelectDTBean selectDTBean;
    /**
     * The three status ints carry no defined values here; each reads 0 until its setter runs.
     */
    private int doctorListStatus;

    private int doctorStatus;
    private int groupStatus;

    public boolean isDoctorListEmpty() {
        return isDoctorListEmpty;
    }

    /**
     * Only stores the flag; it is not derived from doctroList, so a caller that sets the list must
     * also set this flag for the two to agree.
     */
    public void setDoctorListEmpty(boolean doctorListEmpty) {
        isDoctorListEmpty = doctorListEmpty;
    }

    public int getDoctorListStatus() {
        return doctorListStatus;
    }

    public void setDoctorListStatus(int doctorListStatus) {
        this.doctorListStatus = doctorListStatus;
    }

    public ArrayList<QueryDTResultBean> getDoctroList() {
        return doctroList;
    }

    public void setDoctroList(ArrayList<QueryDTResultBean> doctroList) {
        this.doctroList = doctroList;
    }

    public int getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(int doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getDTuserSex() {
        return DTuserSex;
    }

    public void setDTuserSex(int DTuserSex) {
        this.DTuserSex = DTuserSex;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDoctorUid() {
        return DoctorUid;
    }

    public void setDoctorUid(String doctorUid) {
        DoctorUid = doctorUid;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getDoctorHead() {
        return DoctorHead;
    }

    public void setDoctorHead(String doctorHead) {
        DoctorHead = doctorHead;
    }

    public String getDTuserUid() {
        return DTuserUid;
    }

    public void setDTuserUid(String DTuserUid) {
        this.DTuserUid = DTuserUid;
    }

    public String getDTuserHeadImage() {
        return DTuserHeadImage;
    }

    public void setDTuserHeadImage(String DTuserHeadImage) {
        this.DTuserHeadImage = DTuserHeadImage;
    }

    public String getDTuserMobile() {
        return DTuserMobile;
    }

    public void setDTuserMobile(String DTuserMobile) {
        this.DTuserMobile = DTuserMobile;
    }

    public String getDTuserName() {
        return DTuserName;
    }

    public void setDTuserName(String DTuserName) {
        this.DTuserName = DTuserName;
    }

    public String getDTuserPatientId() {
        return DTuserPatientId;
    }

    public void setDTuserPatientId(String DTuserPatientId) {
        this.DTuserPatientId = DTuserPatientId;
    }

    public String getDTdoctorTagId() {
        return DTdoctorTagId;
    }

    public void setDTdoctorTagId(String DTdoctorTagId) {
        this.DTdoctorTagId = DTdoctorTagId;
    }

    public String getDTdoctorTagHeadImage() {
        return DTdoctorTagHeadImage;
    }

    public void setDTdoctorTagHeadImage(String DTdoctorTagHeadImage) {
        this.DTdoctorTagHeadImage = DTdoctorTagHeadImage;
    }

    public String getDTdoctorTagTagName() {
        return DTdoctorTagTagName;
    }

    public void setDTdoctorTagTagName(String DTdoctorTagTagName) {
        this.DTdoctorTagTagName = DTdoctorTagTagName;
    }

    public String getDTdoctorTagTagUid() {
        return DTdoctorTagTagUid;
    }

    public void setDTdoctorTagTagUid(String DTdoctorTagTagUid) {
        this.DTdoctorTagTagUid = DTdoctorTagTagUid;
    }

    public boolean isDoctorEmpty() {
        return isDoctorEmpty;
    }

    public void setDoctorEmpty(boolean doctorEmpty) {
        isDoctorEmpty = doctorEmpty;
    }

    public boolean isGroupEmpty() {
        return isGroupEmpty;
    }

    public void setGroupEmpty(boolean groupEmpty) {
        isGroupEmpty = groupEmpty;
    }

    public User getUser() {
        return user;
    }

    /**
     * Stores the given User reference as is; null is accepted and returned later by getUser.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public SelectDTBean getSelectDTBean() {
        return selectDTBean;
    }

    /**
     * Accepts null like every other setter here, since none of them checks its argument.
     */
    public void setSelectDTBean(SelectDTBean selectDTBean) {
        this.selectDTBean = selectDTBean;
    }
}
