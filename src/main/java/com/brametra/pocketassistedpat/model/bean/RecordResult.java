/*
 * Models the reply to looking up a record by its number. The found ObjBean is Parcelable so it can
 * be put in a Bundle; its Parcel constructor and writeToParcel list the same eight fields in the
 * same order. It adds the creator's name and avatar, which RecordMessage does not carry, and it
 * maps sex to text the same way.
 */
package com.brametra.pocketassistedpat.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametra.pocketassistedpat.base.BaseResponse;

/**
 * 按档案号查询档案的返回: {"code","msg","obj":{...}}
 */
public class RecordResult extends BaseResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * 查到的档案, 经 Bundle 传给结果页
     */
    public static class ObjBean implements Parcelable {
        /**
         * Android looks up this exact static field name when unparceling, and it delegates to the
         * protected constructor.
         */
        public static final Creator<ObjBean> CREATOR = new Creator<ObjBean>() {
            @Override
            public ObjBean createFromParcel(Parcel in) {
                return new ObjBean(in);
            }

            @Override
            public ObjBean[] newArray(int size) {
                return new ObjBean[size];
            }
        };

        private String patientId;
        private String realName;
        private int age;
        private int sex;
        private String realHeadImage;
        private String createUid;
        /**
         * Arrives with the record, so showing who created it needs no second lookup by createUid.
         */
        private String createName;
        private String createHeadImage;

        /**
         * The order must match writeToParcel: two strings, two ints, then four strings. Because
         * age and sex are adjacent ints, swapping them in only one method still compiles.
         */
        protected ObjBean(Parcel in) {
            patientId = in.readString();
            realName = in.readString();
            age = in.readInt();
            sex = in.readInt();
            realHeadImage = in.readString();
            createUid = in.readString();
            createName = in.readString();
            createHeadImage = in.readString();
        }

        public String getPatientId() {
            return patientId;
        }

        public String getRealName() {
            return realName;
        }

        public int getAge() {
            return age;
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

        public String getCreateName() {
            return createName;
        }

        public String getCreateHeadImage() {
            return createHeadImage;
        }

        /**
         * 性别文字: 1 为男, 2 为女, 其他为空串
         */
        public String getSexString() {
            // For example, sex 2 returns 女, and sex 0, as when the key is absent, returns an empty
            // string.
            if (sex == 1) {
                return "男";
            } else if (sex == 2) {
                return "女";
            }
            return "";
        }

        @Override
        public int describeContents() {
            // Zero because no file descriptors are parceled.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(patientId);
            dest.writeString(realName);
            dest.writeInt(age);
            dest.writeInt(sex);
            dest.writeString(realHeadImage);
            dest.writeString(createUid);
            dest.writeString(createName);
            dest.writeString(createHeadImage);
        }
    }
}
