/*
 * Response wrapper holding a list of Perinatal items that can be passed between Android components
 * as a Parcelable. writeToParcel writes the list, and the Parcel constructor, reached through
 * CREATOR, reads it back.
 */
package com.brametra.pocketassistedpat.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.List;

/**
 *  围产期bean
 */
public class PerinatalBean extends BaseResponse implements Parcelable {
    public static final Creator<PerinatalBean> CREATOR = new Creator<PerinatalBean>() {
        @Override
        public PerinatalBean createFromParcel(Parcel in) {
            return new PerinatalBean(in);
        }

        @Override
        public PerinatalBean[] newArray(int size) {
            return new PerinatalBean[size];
        }
    };


    public List<Perinatal> obj;

    protected PerinatalBean(Parcel in) {
        // Perinatal's class loader lets the framework resolve that type when rebuilding each
        // element; a list written as null comes back as null.
        obj = in.readArrayList(Perinatal.class.getClassLoader());
    }

    public List<Perinatal> getObj() {
        return obj;
    }

    public void setObj(List<Perinatal> obj) {
        this.obj = obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(obj);
    }
}
