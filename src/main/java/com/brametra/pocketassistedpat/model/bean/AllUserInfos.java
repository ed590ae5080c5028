/*
 * Response wrapper whose obj splits users into two lists, doctors as DoctorInfo and other users as
 * UserInfo. It has getters only, and either list is null until filled from outside.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.UserInfo;

import java.util.List;

/**
 * 全部用户信息(医生和普通用户)的返回: {"code","msg","obj":{"doctor":[...],"userInfo":[...]}}
 */
public class AllUserInfos extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<DoctorInfo> doctor;
        private List<UserInfo> userInfo;

        public List<DoctorInfo> getDoctor() {
            return doctor;
        }

        public List<UserInfo> getUserInfo() {
            return userInfo;
        }
    }
}
