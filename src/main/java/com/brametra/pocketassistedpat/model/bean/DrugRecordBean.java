/*
 * Models a page of medication records plus a map, keyed by uid, of the users who created them;
 * each record's createUid matches a key in users. DrugsBean implements Parcelable so a record can
 * travel in an Android Intent or Bundle. Its Parcel constructor and writeToParcel must list the
 * same fields in the same order.
 */
package com.brametra.pocketassistedpat.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用药记录的返回: {"code","msg","drugs":[...],"users":{"uid":{...}}}
 */
public class DrugRecordBean extends BaseResponse {
    private List<DrugsBean> drugs;
    /**
     * Keyed by uid: a record whose createUid has no entry gets null from get(), and the whole map
     * is null if the response leaves out the key.
     */
    private Map<String, UsersBean> users;

    public List<DrugsBean> getDrugs() {
        return drugs;
    }

    public Map<String, UsersBean> getUsers() {
        return users;
    }

    /**
     * 一条用药记录, images 为 序号->图片地址
     */
    public static class DrugsBean implements Parcelable {
        /**
         * Android needs this public static field named CREATOR to rebuild instances from a Parcel;
         * it delegates to the protected Parcel constructor and to a plain array allocation.
         */
        public static final Creator<DrugsBean> CREATOR = new Creator<DrugsBean>() {
            @Override
            public DrugsBean createFromParcel(Parcel in) {
                return new DrugsBean(in);
            }

            @Override
            public DrugsBean[] newArray(int size) {
                return new DrugsBean[size];
            }
        };

        private String drugLogId;
        private String patientId;
        private String createUid;
        private long createTime;
        private String drugDetail;
        /**
         * Must stay a HashMap, because readHashMap in the Parcel constructor returns one and
         * assigns it directly.
         */
        private HashMap<String, String> images;
        /**
         * 创建人文字(本地状态)
         */
        private String drugCreater;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: three strings, a long,
         * a string, the map, then a string. Adding a field to one method and not at the same
         * position in the other shifts every later read.
         */
        protected DrugsBean(Parcel in) {
            drugLogId = in.readString();
            patientId = in.readString();
            createUid = in.readString();
            createTime = in.readLong();
            drugDetail = in.readString();
            // Uses String's class loader to resolve the stored values; a null map written by
            // writeMap reads back as null.
            images = in.readHashMap(String.class.getClassLoader());
            // The local creator label is parceled too, so it survives the move to another screen.
            drugCreater = in.readString();
        }

        public String getDrugLogId() {
            return drugLogId;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getCreateUid() {
            return createUid;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDrugDetail() {
            return drugDetail;
        }

        public HashMap<String, String> getImages() {
            return images;
        }

        public String getDrugCreater() {
            return drugCreater;
        }

        public void setDrugCreater(String drugCreater) {
            this.drugCreater = drugCreater;
        }

        @Override
        public int describeContents() {
            // Zero because nothing written to the parcel is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(drugLogId);
            dest.writeString(patientId);
            dest.writeString(createUid);
            dest.writeLong(createTime);
            dest.writeString(drugDetail);
            dest.writeMap(images);
            dest.writeString(drugCreater);
        }
    }

    /**
     * 记录的创建人, userType 2 为医生
     */
    public static class UsersBean {
        private String uid;
        private String name;
        private int userType;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public int getUserType() {
            return userType;
        }
    }
}
