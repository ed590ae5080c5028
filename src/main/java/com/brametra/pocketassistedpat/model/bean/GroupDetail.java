/*
 * Models the reply to a group detail request: obj holds one group's id, creator, owner, name,
 * avatar and counts, all read-only. The group is null if the response has no obj.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 群详情的返回: {"code","msg","obj":{...}}
 */
public class GroupDetail extends BaseResponse {
    private Group obj;

    public Group getObj() {
        return obj;
    }

    /**
     * 群信息
     */
    public static class Group {
        private String contactId;
        /**
         * A long here, unlike the text createTime in Chat.ChatMsg.
         */
        private long createTime;
        private String createUid;
        private String groupName;
        private String headImage;
        /**
         * Stored separately from createUid, so owner and creator can be different users; neither
         * getter falls back to the other.
         */
        private String masterUid;
        private int autoPass;
        private int count;
        private String createName;

        public String getContactId() {
            return contactId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateUid() {
            return createUid;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getMasterUid() {
            return masterUid;
        }

        public int getAutoPass() {
            return autoPass;
        }

        public int getCount() {
            return count;
        }

        public String getCreateName() {
            return createName;
        }
    }
}
