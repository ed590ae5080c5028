/*
 * Wraps a list of YsfuserBean behind a getter and setter; the list reference is stored by plain
 * assignment and stays null after the no-argument constructor.
 */
package com.brametra.pocketassistedpat.model.bean;

import java.util.ArrayList;

public class YsfuUserInfoBean {
    private ArrayList<YsfuserBean> arrayList;

    public YsfuUserInfoBean() {
    }

    public YsfuUserInfoBean(ArrayList<YsfuserBean> arrayList) {
        this.arrayList = arrayList;
    }

    public ArrayList<YsfuserBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<YsfuserBean> arrayList) {
        this.arrayList = arrayList;
    }
}
