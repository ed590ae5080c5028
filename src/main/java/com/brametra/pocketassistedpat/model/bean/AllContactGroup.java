/*
 * Response type adding a payload, obj, whose two lists hold GroupMember and ContactGroups entries;
 * each list and obj itself stay null until set.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.GroupMember;

import java.util.List;

public class AllContactGroup extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Declared as a non-static inner class, so code creating an ObjBean directly needs an
     * enclosing AllContactGroup instance.
     */
    public class ObjBean{
        private List<GroupMember> contactMember;

        public List<GroupMember> getContactMember() {
            return contactMember;
        }

        public void setContactMember(List<GroupMember> contactMember) {
            this.contactMember = contactMember;
        }

        private List<ContactGroups> contactGroup;

        public List<ContactGroups> getContactGroup() {
            return contactGroup;
        }

        public void setContactGroup(List<ContactGroups> contactGroup) {
            this.contactGroup = contactGroup;
        }
    }
}
