/*
 * Models the reply for one contact. It parses straight into types from the db package, with one
 * ContactMode and lists of DoctorInfo and UserInfo. All of them are read-only here.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.UserInfo;

import java.util.List;

/**
 * 单个联系人的返回: {"code","msg","obj":{"contact":{...},"doctor":[...],"userInfo":[...]}}
 */
public class OneContact extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private ContactMode contact;
        /**
         * Both doctor and userInfo are lists even though contact is a single object, and this
         * class does not tie their sizes to each other.
         */
        private List<DoctorInfo> doctor;
        private List<UserInfo> userInfo;

        public ContactMode getContact() {
            return contact;
        }

        public List<DoctorInfo> getDoctor() {
            return doctor;
        }

        public List<UserInfo> getUserInfo() {
            return userInfo;
        }
    }
}
