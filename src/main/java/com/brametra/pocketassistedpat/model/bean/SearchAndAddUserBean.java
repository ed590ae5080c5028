/*
 * Wraps a user search reply whose obj is a list. Each entry nests one user's id, name, avatar and
 * sex one level down, under userInfo.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.UserInfo;

import java.util.List;

/**
 * 按类型搜索用户的返回: {"code","msg","obj":[{"userInfo":{...}}]}
 */
public class SearchAndAddUserBean extends BaseResponse {
    private List<Info> obj;

    public List<Info> getObj() {
        return obj;
    }

    public static class Info {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        /**
         * Inside Info, the simple name UserInfo refers to this nested class and not to the
         * imported db.UserInfo. getUserInfo therefore returns this bean, not the database entity.
         */
        public static class UserInfo {
            private String uid;
            private String name;
            private String headImage;
            private int sex;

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
        }
    }
}
