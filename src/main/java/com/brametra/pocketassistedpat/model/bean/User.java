/*
 * Wraps the reply for one user's profile. obj holds the user's ids, name, avatar, sex and mobile,
 * all read-only and filled only by deserialization.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 用户信息的返回: {"code","msg","obj":{...}}
 */
public class User extends BaseResponse {
    /**
     * Null when the reply has no obj, so check it before calling any getter on it.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * 用户
     */
    public static class ObjBean {
        private String uid;
        private String name;
        private String headImage;
        /**
         * Left as the raw integer from the reply; this class names none of its values.
         */
        private int sex;
        private String patientId;
        private String mobile;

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

        public String getPatientId() {
            return patientId;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
