/*
 * Holds one search result (name, uid, head image, sex, type and four dTdoctorTag strings) and
 * makes it Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must write and read the fields in exactly the same order. CREATOR ties the two
 * together when the object is rebuilt from a Parcel.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryDTResultBean implements Parcelable {
    private String name;
    private String uid;
    private String headImage;
    private int sex;
    private  int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Used together with the setters; every field starts as null or 0.
     */
    public QueryDTResultBean() {

    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Sets the three basic strings and the four tag strings. sex and type are not parameters here,
     * so they stay 0.
     */
    public QueryDTResultBean(String name, String uid, String headImage, String dTdoctorTagId, String
            dTdoctorTagHeadImage, String dTdoctorTagTagName,
                             String dTdoctorTagTagUid) {
        this.name = name;
        this.uid = uid;
        this.headImage = headImage;
        this.dTdoctorTagId = dTdoctorTagId;
        this.dTdoctorTagHeadImage = dTdoctorTagHeadImage;
        this.dTdoctorTagTagName = dTdoctorTagTagName;
        this.dTdoctorTagTagUid=dTdoctorTagTagUid;

    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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



    /**
     * The tag fields are declared here, after the basic accessors, but in the parcel they are
     * written and read after sex.
     */
    private String dTdoctorTagId;
    private String dTdoctorTagHeadImage;
    private String dTdoctorTagTagName;
    private String dTdoctorTagTagUid;

    public String getdTdoctorTagId() {
        return dTdoctorTagId;
    }

    public void setdTdoctorTagId(String dTdoctorTagId) {
        this.dTdoctorTagId = dTdoctorTagId;
    }

    public String getdTdoctorTagHeadImage() {
        return dTdoctorTagHeadImage;
    }

    public void setdTdoctorTagHeadImage(String dTdoctorTagHeadImage) {
        this.dTdoctorTagHeadImage = dTdoctorTagHeadImage;
    }

    public String getdTdoctorTagTagName() {
        return dTdoctorTagTagName;
    }

    public void setdTdoctorTagTagName(String dTdoctorTagTagName) {
        this.dTdoctorTagTagName = dTdoctorTagTagName;
    }

    public String getdTdoctorTagTagUid() {
        return dTdoctorTagTagUid;
    }

    public void setdTdoctorTagTagUid(String dTdoctorTagTagUid) {
        this.dTdoctorTagTagUid = dTdoctorTagTagUid;
    }

    /**
     * The read order mirrors writeToParcel: type, name, uid, headImage, sex, then the four tag
     * strings. Adding or reordering a field on one side only shifts every later value, so ints and
     * strings would be read from the wrong slots.
     */
    protected QueryDTResultBean(Parcel in) {

        type = in.readInt();
        name = in.readString();
        uid = in.readString();
        headImage = in.readString();
        sex = in.readInt();
        dTdoctorTagId = in.readString();
        dTdoctorTagHeadImage = in.readString();
        dTdoctorTagTagName = in.readString();
        dTdoctorTagTagUid = in.readString();
    }

    /**
     * Parcel calls createFromParcel to rebuild each instance and newArray when it rebuilds arrays
     * of this type.
     */
    public static final Creator<QueryDTResultBean> CREATOR = new Creator<QueryDTResultBean>() {
        @Override
        public QueryDTResultBean createFromParcel(Parcel in) {
            return new QueryDTResultBean(in);
        }

        @Override
        public QueryDTResultBean[] newArray(int size) {
            return new QueryDTResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(headImage);
        dest.writeInt(sex);
        dest.writeString(dTdoctorTagId);
        dest.writeString(dTdoctorTagHeadImage);
        dest.writeString(dTdoctorTagTagName);
        dest.writeString(dTdoctorTagTagUid);
    }


}
