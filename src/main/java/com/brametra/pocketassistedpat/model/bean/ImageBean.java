/*
 * Holds one image reference as a string, set at construction and replaceable through its setter.
 */
package com.brametra.pocketassistedpat.model.bean;

public class ImageBean {
    private String imgRes;

    public ImageBean(String imgRes) {
        this.imgRes = imgRes;
    }

    public String getImgRes() {
        return imgRes;
    }

    public void setImgRes(String imgRes) {
        this.imgRes = imgRes;
    }
}
