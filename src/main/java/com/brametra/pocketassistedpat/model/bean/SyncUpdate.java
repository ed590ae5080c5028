/*
 * Carries one sync round's reply: a version string, the new chat messages and the commands to
 * apply. Each chat may carry a resource map whose only read key is the literal "0", which
 * @SerializedName maps onto a legal Java field. Commands are loosely typed. msgType selects the
 * command and content0 to content2 carry its arguments as strings. Lists omitted from the reply
 * stay null, so callers must check them before iterating.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 同步更新的返回: {"code","msg","version","chats":[...],"cmds":[...]}
 */
public class SyncUpdate extends BaseResponse {
    private String version;
    private List<Chats> chats;
    private List<Cmds> cmds;

    public String getVersion() {
        return version;
    }

    public List<Chats> getChats() {
        return chats;
    }

    public List<Cmds> getCmds() {
        return cmds;
    }

    /**
     * 一条新消息
     */
    public static class Chats {
        private String chatId;
        private String contactId;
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

        public String getContactId() {
            return contactId;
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
             * A Java field cannot be named "0", so the annotation binds that JSON key to _$0. The
             * field may be renamed safely, but changing the annotation value stops the resource
             * from being read.
             */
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
                 * The voice length is a primitive, so a reply that omits it leaves 0 rather than
                 * null.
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

    /**
     * 一条指令, msgType 为指令类型, content0..content2 为参数
     */
    public static class Cmds {
        /**
         * The raw command code. Callers branch on it to decide how to read the three content
         * strings.
         */
        private int msgType;
        /**
         * A long here, unlike the String createTime in Chats, so the two timestamps arrive in
         * different forms and need different handling.
         */
        private long createTime;
        private String content0;
        private String content1;
        private String content2;

        public int getMsgType() {
            return msgType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContent0() {
            return content0;
        }

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }
    }
}
