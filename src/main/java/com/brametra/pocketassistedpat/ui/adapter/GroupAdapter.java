/*
 * Binds a list of ContactGroups rows into the shared item_person layout, one row per group,
 * showing the group's avatar and name with the type label hidden.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<ContactGroups, BaseViewHolder> {


    public GroupAdapter(@Nullable List<ContactGroups> data) {
        super(R.layout.item_person, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ContactGroups item) {
        CircleImageView iv=helper.getView(R.id.iv_head);
        // The group_chat mipmap is passed as the default avatar alongside the group's own
        // head-image URL.
        LoadImgUtil.setAvaterImg(mContext, R.mipmap.group_chat,item.getHeadImage(), iv);
        // item_person also carries a type label, and it is hidden on every group row.
        helper.setText(R.id.tv_name,item.getGroupName()).setVisible(R.id.tv_type,false);

    }
}
