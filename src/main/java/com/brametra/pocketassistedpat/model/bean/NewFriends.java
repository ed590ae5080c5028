/*
 * Wraps a server response whose payload is a list of Obj entries, each describing another user
 * together with the details of a contact request. Every value is a plain string, set through a
 * twelve-argument constructor or individual setters, with no validation or parsing. Unlike the
 * entries in ContactPerson, this Obj has no index logic and no no-argument constructor, so calling
 * code must pass all twelve values in the constructor's order.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.ArrayList;

public class NewFriends extends BaseResponse {
    /**
     * No initializer, so it is null until setObj runs; iterate it only after a null check.
     */
    private ArrayList<Obj> obj;


    public ArrayList<Obj> getObj() {
        return obj;
    }

    public void setObj(ArrayList<Obj> obj) {
        this.obj = obj;
    }



    /**
     * One incoming entry. The first six fields hold profile data such as uid, name and department,
     * and the remaining six hold request ids, text and status, all kept as strings.
     */
    public static class Obj {



        /**
         * 好友Id
         */
        private String uid;
        /**
         * 头像
         */
        private String headImage;
        /**
         * 姓名
         */
        private String name;
        /**
         * 性别
         */
        private String sex;
        /**
         * 生日
         */
        private String birthday;
        /**
         * 科室
         */
        private String t_doctor_department;
        /**
         * 请求Id
         */
        private String t_contact_req_reqId;
        /**
         * Kept as raw text, with no check on its values.
         */
        private String t_contact_req_contactType;
        /**
         * 分组Id
         */
        private String t_contact_req_doctorTagId;
        /**
         * 验证
         */
        private String t_contact_req_ps;
        /**
         * 该好友的添加状况
         */
        private String t_contact_req_finish;
        /**
         * Distinct from t_contact_req_doctorTagId; the two are set independently, and nothing here
         * keeps them consistent.
         */
        private String t_doctor_tag_recordId;



        /**
         * Parameter order matches field declaration order, from uid first to t_doctor_tag_recordId
         * last. Because all twelve are strings, swapping two arguments still compiles and stores
         * values in the wrong fields.
         */
        public Obj(String uid, String headImage, String name, String sex, String birthday, String t_doctor_department, String t_contact_req_reqId, String t_contact_req_contactType, String t_contact_req_doctorTagId, String t_contact_req_ps, String t_contact_req_finish, String t_doctor_tag_recordId) {

            this.uid = uid;
            this.headImage = headImage;
            this.name = name;
            this.sex = sex;
            this.birthday = birthday;
            this.t_doctor_department = t_doctor_department;
            this.t_contact_req_reqId = t_contact_req_reqId;
            this.t_contact_req_contactType = t_contact_req_contactType;
            this.t_contact_req_doctorTagId = t_contact_req_doctorTagId;
            this.t_contact_req_ps = t_contact_req_ps;
            this.t_contact_req_finish = t_contact_req_finish;
            this.t_doctor_tag_recordId = t_doctor_tag_recordId;
        }

        /**
         * The accessors below each read or replace one field and do no trimming, defaulting or
         * null handling.
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getT_doctor_department() {
            return t_doctor_department;
        }

        public void setT_doctor_department(String t_doctor_department) {
            this.t_doctor_department = t_doctor_department;
        }

        public String getT_contact_req_reqId() {
            return t_contact_req_reqId;
        }

        public void setT_contact_req_reqId(String t_contact_req_reqId) {
            this.t_contact_req_reqId = t_contact_req_reqId;
        }

        public String getT_contact_req_contactType() {
            return t_contact_req_contactType;
        }

        public void setT_contact_req_contactType(String t_contact_req_contactType) {
            this.t_contact_req_contactType = t_contact_req_contactType;
        }

        public String getT_contact_req_doctorTagId() {
            return t_contact_req_doctorTagId;
        }

        public void setT_contact_req_doctorTagId(String t_contact_req_doctorTagId) {
            this.t_contact_req_doctorTagId = t_contact_req_doctorTagId;
        }

        public String getT_contact_req_ps() {
            return t_contact_req_ps;
        }

        public void setT_contact_req_ps(String t_contact_req_ps) {
            this.t_contact_req_ps = t_contact_req_ps;
        }

        /**
         * Returns the stored status text unchanged, leaving callers to interpret its values.
         */
        public String getT_contact_req_finish() {
            return t_contact_req_finish;
        }

        public void setT_contact_req_finish(String t_contact_req_finish) {
            this.t_contact_req_finish = t_contact_req_finish;
        }

        public String getT_doctor_tag_recordId() {
            return t_doctor_tag_recordId;
        }

        public void setT_doctor_tag_recordId(String t_doctor_tag_recordId) {
            this.t_doctor_tag_recordId = t_doctor_tag_recordId;
        }
    }
}
