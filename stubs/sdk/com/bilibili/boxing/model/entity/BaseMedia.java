/* Stand-in for the Boxing media picker (com.bilibili.boxing, not served by any registry): one
 * picked image, known by its file path. Parcelable so a list of them travels in the result Intent. */
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseMedia implements Parcelable {

    private final String mPath;

    public BaseMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
    }

    public static final Creator<BaseMedia> CREATOR = new Creator<BaseMedia>() {
        @Override
        public BaseMedia createFromParcel(Parcel source) {
            return new BaseMedia(source.readString());
        }

        @Override
        public BaseMedia[] newArray(int size) {
            return new BaseMedia[size];
        }
    };
}
