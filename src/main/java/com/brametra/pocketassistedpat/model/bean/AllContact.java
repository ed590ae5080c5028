/*
 * Response wrapper whose obj holds the contact list as ContactMode entries. It has getters only,
 * and the list is null until something outside this class fills it.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.ContactMode;

import java.util.List;

/**
 * 全部联系人的返回: {"code","msg","obj":{"contact":[...]}}
 */
public class AllContact extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<ContactMode> contact;

        public List<ContactMode> getContact() {
            return contact;
        }
    }
}
