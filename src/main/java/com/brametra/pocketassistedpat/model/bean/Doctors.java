/*
 * Models a batch doctor query. Each obj entry merges the user fields (uid, name, avatar, sex,
 * birthday, mobile) with the professional fields that DoctorUser splits into two objects. Entries
 * are only read through getters.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.List;

/**
 * 批量查询医生的返回: {"code","msg","obj":[...]}
 */
public class Doctors extends BaseResponse {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * 医生及其用户信息
     */
    public static class ObjBean {
        /**
         * The list has no index, so finding a doctor by uid means scanning every entry.
         */
        private String uid;
        private String name;
        private String headImage;
        private int sex;
        /**
         * A long here, while RecordMessage keeps a birthday as text, so shared formatting code has
         * to accept both forms.
         */
        private long birthday;
        private String mobile;
        /**
         * Of these response types, only this one carries a hospital id beside the hospital name.
         */
        private String hospitalId;
        private String hospitalName;
        private String department;
        private String doctorTitle;
        private String learnTitle;
        private String education;
        private String majorTitle;
        private String tutorTitle;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getHeadImage() {
            return headImage;
        }

        public int getSex() {
            return sex;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHospitalId() {
            return hospitalId;
        }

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
    }
}
