/*
 * Expandable header row whose children are JobBean entries. It reports item type 1, distinct from
 * the 0 that JobBean reports, and level 0 in the hierarchy.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class JobTitleBean extends AbstractExpandableItem<JobBean> implements MultiItemEntity {
    public JobTitleBean(String title) {
        Title = title;
    }

    public String Title;


    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
