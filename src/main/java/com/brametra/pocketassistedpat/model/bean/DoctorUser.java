/*
 * Models the reply to a doctor lookup, split into two read-only parts. DoctorBean holds the
 * professional and workplace fields, and UserInfoBean holds the account's name, avatar and sex.
 * Each part stays null if the response leaves it out, so callers that read both should check each
 * one.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 医生信息的返回: {"code","msg","doctor":{...},"userInfo":{...}}
 */
public class DoctorUser extends BaseResponse {
    private DoctorBean doctor;
    private UserInfoBean userInfo;

    public DoctorBean getDoctor() {
        return doctor;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * 医生资料
     */
    public static class DoctorBean {
        private String hospitalName;
        private String department;
        private String doctorTitle;
        private String learnTitle;
        private String education;
        private String majorTitle;
        private String tutorTitle;
        private String closeInfo;

        public String getHospitalName() {
            return hospitalName;
        }

        public String getDepartment() {
            return department;
        }

        public String getDoctorTitle() {
            return doctorTitle;
        }

        public String getLearnTitle() {
            return learnTitle;
        }

        public String getEducation() {
            return education;
        }

        public String getMajorTitle() {
            return majorTitle;
        }

        public String getTutorTitle() {
            return tutorTitle;
        }

        public String getCloseInfo() {
            return closeInfo;
        }
    }

    /**
     * 医生的用户信息
     */
    public static class UserInfoBean {
        private String name;
        private String headImage;
        /**
         * An int code; RecordMessage and RecordResult turn 1 and 2 into text, but this class
         * offers no such mapping.
         */
        private int sex;

        public String getName() {
            return name;
        }

        public String getHeadImage() {
            return headImage;
        }

        public int getSex() {
            return sex;
        }
    }
}
