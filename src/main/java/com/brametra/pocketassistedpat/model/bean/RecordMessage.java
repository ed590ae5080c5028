/*
 * Models a patient record reply: obj.patientInfo holds identity, age, sex, allergy, avatar, and
 * the creator and owner ids. getSexString turns the numeric sex code into display text. Any code
 * other than 1 or 2 returns an empty string, so an unknown value shows as blank instead of
 * throwing.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 患者档案的返回: {"code","msg","obj":{"patientInfo":{...}}}
 */
public class RecordMessage extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private PatientInfoBean patientInfo;

        public PatientInfoBean getPatientInfo() {
            return patientInfo;
        }

        /**
         * 档案信息, birthday 为毫秒数的字符串
         */
        public static class PatientInfoBean {
            private String patientId;
            private String patientNum;
            private long createTime;
            private String realName;
            /**
             * Text here, while Doctors keeps birthday as a long, so it must be parsed, for example
             * with Long.parseLong, before any date formatting; a null or non-numeric value throws
             * there.
             */
            private String birthday;
            /**
             * Comes from the server alongside birthday, and nothing here recomputes one from the
             * other, so the two can disagree.
             */
            private int age;
            private String allergy;
            private int sex;
            private String realHeadImage;
            /**
             * Kept separate from ownerUid, so the user who created the record and the user it
             * belongs to can differ.
             */
            private String createUid;
            private String ownerUid;

            public String getPatientId() {
                return patientId;
            }

            public String getPatientNum() {
                return patientNum;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getRealName() {
                return realName;
            }

            public String getBirthday() {
                return birthday;
            }

            public int getAge() {
                return age;
            }

            public String getAllergy() {
                return allergy;
            }

            public int getSex() {
                return sex;
            }

            public String getRealHeadImage() {
                return realHeadImage;
            }

            public String getCreateUid() {
                return createUid;
            }

            public String getOwnerUid() {
                return ownerUid;
            }

            /**
             * 性别文字: 1 为男, 2 为女, 其他为空串
             */
            public String getSexString() {
                // A missing sex key leaves 0, which falls through to the final return and gives an
                // empty string.
                if (sex == 1) {
                    return "男";
                } else if (sex == 2) {
                    return "女";
                }
                return "";
            }
        }
    }
}
