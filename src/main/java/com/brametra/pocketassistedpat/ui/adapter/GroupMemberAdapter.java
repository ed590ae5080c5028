/*
 * Shows group members as avatar-and-name cells in item_team_header, resolving each member's
 * picture and display name through DbDataUtils by uid rather than reading them from the
 * GroupMember object.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.GroupMember;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {


    public GroupMemberAdapter(@Nullable List<GroupMember> data) {
        super(R.layout.item_team_header, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        CircleImageView iv=helper.getView(R.id.iv_header);
        // Both the default icon and the avatar URL are looked up from the member's uid on every
        // bind, so each visible cell makes two lookups.
        LoadImgUtil.setAvaterImg(mContext, DbDataUtils.getDefaultIcon(item.getUid()),DbDataUtils.getUserHeadImgUrlByUid(item.getUid()), iv);
        // The displayed name is derived from the uid together with the member's contactId.
        helper.setText(R.id.tv_name, DbDataUtils.getName(item.getUid(),item.getContactId()));
    }
}
