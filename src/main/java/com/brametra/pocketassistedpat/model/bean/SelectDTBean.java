/*
 * Response wrapper whose payload is a single SelectDTBeanObject; the no-argument constructor
 * leaves it null until setObj is called.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

public class SelectDTBean extends BaseResponse {
    private SelectDTBeanObject obj;

    public SelectDTBean(){}

    public SelectDTBean(SelectDTBeanObject obj) {
        this.obj = obj;
    }

    public SelectDTBeanObject getObj() {
        return obj;
    }

    public void setObj(SelectDTBeanObject obj) {
        this.obj = obj;
    }
}
