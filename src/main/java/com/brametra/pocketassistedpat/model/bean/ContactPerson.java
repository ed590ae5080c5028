/*
 * Wraps a server response whose payload is a list of contacts, each an Obj holding profile
 * details, a contact display name, two request fields and a group record id. Obj implements the
 * indexable-list entity contract, so an indexed list can ask each entry for the text to group it
 * by. getFieldIndexBy picks that text from the contact name, then the person's name, then a
 * fallback of "#", and setFieldIndexBy writes back into name.
 */
package com.brametra.pocketassistedpat.model.bean;

import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 联系人
 * 患者信息
 */
public class ContactPerson extends BaseResponse {
    /**
     * No initializer, so it stays null until setObj runs; code iterating it must check for null
     * first.
     */
    private ArrayList<Obj> obj;

    public ArrayList<Obj> getObj() {
        return obj;
    }

    public void setObj(ArrayList<Obj> obj) {
        this.obj = obj;
    }

    /**
     * Entry type for one contact. Its fields are plain strings, even age, birthday and the ids, so
     * no parsing or validation happens here.
     */
    public static class Obj implements IndexableEntity {

        /*----------------------------------------------------
                                通讯录
        ----------------------------------------------------*/

        private String contactId;
        /**
         * 好友Id
         */
        private String uid;

        /**
         * 姓名
         */
        public String name;

        /**
         * 性别
         */
        private String sex;
        private String age;

        /**
         * 生日
         */
        private String birthday;

        /**
         * 科室
         */
        private String t_doctor_department;

        /**
         * 联系人姓名
         */
        private String t_contact_psName;
        /**
         * Only setters write these two, and the indexing methods below never read them.
         */
        private String t_contact_req_contactType;
        private String t_contact_req_finish;
        /**
         * 分组Id
         */
        private String t_doctor_tag_recordId;
        /**
         * 头像
         */
        private String headImage;


        /**
         * Sets nine of the twelve fields; t_contact_req_contactType, t_contact_req_finish and
         * t_doctor_tag_recordId stay null.
         */
        public Obj(String contactId, String uid, String name, String sex, String age, String birthday, String t_doctor_department, String t_contact_psName, String headImage) {
            this.contactId = contactId;
            this.uid = uid;
            this.name = name;
            this.sex = sex;
            this.age = age;
            this.birthday = birthday;
            this.t_doctor_department = t_doctor_department;
            this.t_contact_psName = t_contact_psName;
            this.headImage = headImage;
        }

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getUid() {
            return uid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getT_contact_req_contactType() {
            return t_contact_req_contactType;
        }

        public void setT_contact_req_contactType(String t_contact_req_contactType) {
            this.t_contact_req_contactType = t_contact_req_contactType;
        }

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

        public String getT_contact_psName() {
            return t_contact_psName;
        }

        public void setT_contact_psName(String t_contact_psName) {
            this.t_contact_psName = t_contact_psName;
        }



        /**
         * 索引依据：联系人姓名优先，其次姓名，都为空时为"#"
         */
        @Override
        public String getFieldIndexBy() {
            // TextUtils.isEmpty treats null and an empty string alike. For example,
            // t_contact_psName "" with name "Wang" gives "Wang", both null gives "#", and a
            // non-empty contact name wins whatever name holds.
            return TextUtils.isEmpty(t_contact_psName) ? !TextUtils.isEmpty(name) ? name : "#" : t_contact_psName;
        }

        @Override
        public void setFieldIndexBy(String indexField) {
            // Only name changes. If t_contact_psName is non-empty, getFieldIndexBy still returns
            // it, so the value set here shows through the index only for contacts without a
            // contact name.
            this.name = indexField;
        }

        @Override
        public void setFieldPinyinIndexBy(String pinyin) {

        }
    }

}
