/*
 * Models a page of chat history, where each ChatsBean is one message with its conversation,
 * sender, type, text and an optional attachment. As in Chat, attachments sit in an object keyed by
 * position, and SerializedName maps the key "0" onto a field, so only the first attachment is
 * read. This version also carries a length.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 聊天历史的返回: {"code","msg","chats":[...]}
 */
public class HistoryMessage extends BaseResponse {
    private List<ChatsBean> chats;

    public List<ChatsBean> getChats() {
        return chats;
    }

    /**
     * 一条历史消息
     */
    public static class ChatsBean {
        private String chatId;
        /**
         * Chat.ChatMsg has no such field, so only history entries say which conversation they
         * belong to.
         */
        private String contactId;
        /**
         * A long here, and priority and contentType are ints, while Chat.ChatMsg holds the same
         * keys as strings; comparing a sent message with a history entry needs parsing.
         */
        private long createTime;
        private int priority;
        private String fromId;
        private int contentType;
        private String content;
        /**
         * Stays null when a message has no resources key, so check it before calling get_$0().
         */
        private ResourcesBean resources;

        public String getChatId() {
            return chatId;
        }

        public String getContactId() {
            return contactId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getPriority() {
            return priority;
        }

        public String getFromId() {
            return fromId;
        }

        public int getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }

        public ResourcesBean getResources() {
            return resources;
        }

        /**
         * 消息附带的资源, 以 "0" 为键
         */
        public static class ResourcesBean {
            @SerializedName("0")
            private _$0Bean _$0;

            public _$0Bean get_$0() {
                return _$0;
            }

            /**
             * 第一个资源: 地址, md5 和语音时长
             */
            public static class _$0Bean {
                private String res;
                private String md5;
                /**
                 * Chat's version of this bean has no such field. It stays 0 when the key is
                 * missing, which callers cannot tell apart from a real 0.
                 */
                private int length;

                public String getRes() {
                    return res;
                }

                public String getMd5() {
                    return md5;
                }

                public int getLength() {
                    return length;
                }
            }
        }
    }
}
