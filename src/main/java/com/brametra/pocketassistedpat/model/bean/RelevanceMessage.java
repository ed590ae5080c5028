/*
 * Holds the server's reply to a relation request: who asked, which record they want linked, the
 * request's note and status, and the user who was asked. Every nested bean has only getters, so
 * its values arrive solely by deserializing the reply. Each field name must match its JSON key.
 * When an object is absent from the reply, its getter returns null.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 关联请求的返回: {"code","msg","obj":{"uid":{...},"patient":{...},"relativeReq":{...},"reqUid":{...}}}
 */
public class RelevanceMessage extends BaseResponse {
    /**
     * Null when the reply carries no obj, so callers must check it before reaching into the nested
     * beans.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * Groups the four parts of one request. Any of them can be null if its key is missing from the
     * reply.
     */
    public static class ObjBean {
        private UidBean uid;
        private PatientBean patient;
        private RelativeReqBean relativeReq;
        private ReqUidBean reqUid;

        public UidBean getUid() {
            return uid;
        }

        public PatientBean getPatient() {
            return patient;
        }

        public RelativeReqBean getRelativeReq() {
            return relativeReq;
        }

        public ReqUidBean getReqUid() {
            return reqUid;
        }

        /**
         * 申请人
         */
        public static class UidBean {
            private String uid;
            private String name;
            private String headImage;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getHeadImage() {
                return headImage;
            }
        }

        /**
         * 被申请关联的档案
         */
        public static class PatientBean {
            private String realName;

            public String getRealName() {
                return realName;
            }
        }

        /**
         * 请求本身: 留言和处理状态
         */
        public static class RelativeReqBean {
            private String ps;
            /**
             * Kept as the raw integer from the reply. The code here gives its values no names, so
             * compare against whatever the callers expect.
             */
            private int finish;

            public String getPs() {
                return ps;
            }

            public int getFinish() {
                return finish;
            }
        }

        /**
         * 被申请人
         */
        public static class ReqUidBean {
            /**
             * The raw integer sex code from the reply; no mapping to labels happens in this bean.
             */
            private int sex;

            public int getSex() {
                return sex;
            }
        }
    }
}
