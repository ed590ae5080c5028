/*
 * Models the members of one group. contactMember lists the memberships, and doctor and userInfo
 * carry profile rows. All of them are parsed straight into db package types.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.GroupMember;
import com.brametra.pocketassistedpat.db.UserInfo;

import java.util.List;

/**
 * 单个群的成员返回: {"code","msg","obj":{"contactMember":[...],"doctor":[...],"userInfo":[...]}}
 */
public class OneContactGroup extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * Three lists with no index link in this class, so a member must be matched to its profile
         * by id, not by position.
         */
        private List<GroupMember> contactMember;
        private List<DoctorInfo> doctor;
        private List<UserInfo> userInfo;

        public List<GroupMember> getContactMember() {
            return contactMember;
        }

        public List<DoctorInfo> getDoctor() {
            return doctor;
        }

        public List<UserInfo> getUserInfo() {
            return userInfo;
        }
    }
}
