/*
 * Response listing patient profiles that can also be passed as an Android Parcelable. The outer
 * object parcels only its obj list, so anything else the response holds is lost on the trip. Each
 * ObjBean writes its twelve fields one by one, and its Parcel constructor must read them back in
 * exactly that order.
 */
package com.brametra.pocketassistedpat.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.List;

/**
 * 名下全部档案的返回: {"code","msg","obj":[...]}
 */
public class AllPatientRecondMessage extends BaseResponse implements Parcelable {
    /**
     * Rebuilds the outer object through the Parcel constructor; newArray only allocates an array
     * of the given size.
     */
    public static final Creator<AllPatientRecondMessage> CREATOR = new Creator<AllPatientRecondMessage>() {
        @Override
        public AllPatientRecondMessage createFromParcel(Parcel in) {
            return new AllPatientRecondMessage(in);
        }

        @Override
        public AllPatientRecondMessage[] newArray(int size) {
            return new AllPatientRecondMessage[size];
        }
    };

    private List<ObjBean> obj;

    /**
     * Reads back the list that writeTypedList wrote, using ObjBean.CREATOR for each element; a
     * list written as null comes back null.
     */
    protected AllPatientRecondMessage(Parcel in) {
        obj = in.createTypedArrayList(ObjBean.CREATOR);
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    @Override
    public int describeContents() {
        // 0 means no content flag, such as one for a file descriptor, is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only obj is written, so it must stay the only value the Parcel constructor reads.
        dest.writeTypedList(obj);
    }

    /**
     * 一份档案
     */
    public static class ObjBean implements Parcelable {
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
        private String patientNum;
        private long createTime;
        private String realName;
        private String birthday;
        private int age;
        private String allergy;
        private long modifyTime;
        private int sex;
        private String realHeadImage;
        private String createUid;
        private String createHeadImage;

        /**
         * Arguments come in the same order the fields are parceled.
         */
        public ObjBean(String patientId, String patientNum, long createTime, String realName, String birthday, int age, String allergy, long modifyTime, int sex, String realHeadImage, String createUid, String createHeadImage) {
            this.patientId = patientId;
            this.patientNum = patientNum;
            this.createTime = createTime;
            this.realName = realName;
            this.birthday = birthday;
            this.age = age;
            this.allergy = allergy;
            this.modifyTime = modifyTime;
            this.sex = sex;
            this.realHeadImage = realHeadImage;
            this.createUid = createUid;
            this.createHeadImage = createHeadImage;
        }

        /**
         * Reads must follow the order writeToParcel writes. e.g. swapping birthday and realName
         * here would silently exchange the two strings, and moving a readLong ahead of a
         * readString would misread every later field.
         */
        protected ObjBean(Parcel in) {
            patientId = in.readString();
            patientNum = in.readString();
            createTime = in.readLong();
            realName = in.readString();
            birthday = in.readString();
            age = in.readInt();
            allergy = in.readString();
            modifyTime = in.readLong();
            sex = in.readInt();
            realHeadImage = in.readString();
            createUid = in.readString();
            createHeadImage = in.readString();
        }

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

        /**
         * Only name, age, allergy, sex and head image have setters; within this class, the
         * remaining fields are set only by the two constructors.
         */
        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getAllergy() {
            return allergy;
        }

        public void setAllergy(String allergy) {
            this.allergy = allergy;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getRealHeadImage() {
            return realHeadImage;
        }

        public void setRealHeadImage(String realHeadImage) {
            this.realHeadImage = realHeadImage;
        }

        public String getCreateUid() {
            return createUid;
        }

        /**
         * 性别文字: 1 为男, 2 为女, 其他为空串
         */
        public String getSexString() {
            if (sex == 1) {
                return "男";
            } else if (sex == 2) {
                return "女";
            }
            return "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor field by field, so a new field needs a
            // write here and a read at the same position there.
            dest.writeString(patientId);
            dest.writeString(patientNum);
            dest.writeLong(createTime);
            dest.writeString(realName);
            dest.writeString(birthday);
            dest.writeInt(age);
            dest.writeString(allergy);
            dest.writeLong(modifyTime);
            dest.writeInt(sex);
            dest.writeString(realHeadImage);
            dest.writeString(createUid);
            dest.writeString(createHeadImage);
        }
    }
}
