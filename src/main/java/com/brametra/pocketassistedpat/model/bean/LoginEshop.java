/*
 * Models a store login reply with its own shape: status reports success and data.session holds the
 * store session id and user id. Nothing here ensures data or session is present, so read
 * status.succeed before touching data.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 商城(ECMobile)登录的返回: {"status":{"succeed","error_desc"},"data":{"session":{"sid","uid"}}}
 * 不是 code/msg 格式, 所以不继承 BaseResponse
 */
public class LoginEshop {
    private StatusBean status;
    private DataBean data;

    public StatusBean getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * succeed 为 1 表示成功, 否则 error_desc 为原因
     */
    public static class StatusBean {
        private int succeed;
        /**
         * Named with an underscore so it matches the JSON key exactly without a SerializedName
         * annotation.
         */
        private String error_desc;

        public int getSucceed() {
            return succeed;
        }

        public String getError_desc() {
            return error_desc;
        }
    }

    public static class DataBean {
        private SessionBean session;

        public SessionBean getSession() {
            return session;
        }

        /**
         * 商城会话
         */
        public static class SessionBean {
            private String sid;
            private String uid;

            public String getSid() {
                return sid;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
