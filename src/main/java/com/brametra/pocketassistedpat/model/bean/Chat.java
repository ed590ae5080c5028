/*
 * Models the reply to sending a chat message, which wraps the stored ChatMsg. Attachments arrive
 * as a JSON object keyed by position. Gson's SerializedName maps the key "0" onto a Java field,
 * because 0 cannot be a field name, so only the first attachment is read and Gson skips any other
 * keys.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 发送消息的返回: {"code","msg","chat":{...}}
 */
public class Chat extends BaseResponse {
    private ChatMsg chat;

    public ChatMsg getChat() {
        return chat;
    }

    /**
     * 服务器保存后的消息
     */
    public static class ChatMsg {
        private String chatId;
        /**
         * createTime, priority and contentType are text here, while HistoryMessage.ChatsBean reads
         * the same keys as long and int, so code that moves values between the two must convert
         * them.
         */
        private String createTime;
        private String priority;
        private String fromId;
        private String contentType;
        private String content;
        private String outline;
        private ResourcesBean resources;

        public String getChatId() {
            return chatId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPriority() {
            return priority;
        }

        public String getFromId() {
            return fromId;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }

        public String getOutline() {
            return outline;
        }

        public ResourcesBean getResources() {
            return resources;
        }

        /**
         * 消息附带的资源, 以 "0" 为键
         */
        public static class ResourcesBean {
            /**
             * Without this annotation Gson would look for a key named _$0, and the field would
             * stay null.
             */
            @SerializedName("0")
            private _$0Bean _$0;

            public _$0Bean get_$0() {
                return _$0;
            }

            /**
             * 第一个资源: 地址和 md5
             */
            public static class _$0Bean {
                private String res;
                private String md5;

                public String getRes() {
                    return res;
                }

                public String getMd5() {
                    return md5;
                }
            }
        }
    }
}
