/*
 * Holds a list of strings in a Serializable object; the same list reference is stored and
 * returned.
 */
package com.brametra.pocketassistedpat.ui.view;

import java.io.Serializable;
import java.util.List;

/**
 * 图片地址列表的序列化包装，用 Bundle 把整组图片交给大图浏览页面
 */
public class ListImgsSerializable implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> stringList;

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }
}
