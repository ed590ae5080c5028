/*
 * One child row in a multi-type list; it carries a name and always reports item type 0.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class JobBean implements MultiItemEntity {


    public JobBean(String name) {
        this.name = name;
    }

    public String name;

    @Override
    public int getItemType() {
        return 0;
    }
}
