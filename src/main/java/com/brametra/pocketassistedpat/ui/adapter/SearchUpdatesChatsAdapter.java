/*
 * Binds recent-chat search results to message rows and picks the group or one-to-one form from the
 * first two characters of the contact id. Group rows take their name and avatar from the group
 * lookups and show a green badge. Other rows map the contact id to a doctor uid and show that
 * doctor's name, avatar and department on a yellow badge. Both forms hide the unread count and the
 * time view.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.IMDateFormatUtil;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

public class SearchUpdatesChatsAdapter extends BaseQuickAdapter<UpdateChats, BaseViewHolder> {
    public SearchUpdatesChatsAdapter(@Nullable List<UpdateChats> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpdateChats item) {
        String contactId = item.getContactId();
        // The contact id needs at least two characters, because substring(0, 2) throws
        // StringIndexOutOfBoundsException on a shorter string.
        String substring = contactId.substring(0, 2);

        CircleImageView iv_head = (CircleImageView) helper.getView(R.id.iv_head);
        if (substring.equals("cg")) {//cg表示群
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.group_chat, DbDataUtils.getGroupHeadImgUrl(contactId), iv_head);

            // When the create time is non-empty, it is parsed as a long and formatted onto the
            // time view, which this same chain hides. An empty create time sets an empty string.
            helper.setVisible(R.id.tv_msg_count, false)
                    .setText(R.id.tv_name, DbDataUtils.getGroupName(contactId))
                    .setText(R.id.tv_content, item.getOutline())//outLine
                    .setText(R.id.tv_type, "群")
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_green)
                    .setVisible(R.id.tv_time, false)
                    .setText(R.id.tv_time, !TextUtils.isEmpty(item.getCreateTime()) ? IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())) : "");

        } else {
            // A non-group contact id is first mapped to a doctor uid, which then keys the avatar,
            // name and department lookups below.
            String DoctorUID = DbDataUtils.getDoctorUid(item.getContactId());
            //设置头像
            LoadImgUtil.setAvaterImg(mContext, DbDataUtils.getDefaultIcon(DoctorUID),
                    DbDataUtils.getUserHeadImgUrlByUid(DoctorUID), iv_head);

            helper.setVisible(R.id.tv_msg_count, false)
                    .setText(R.id.tv_name, DbDataUtils.getDoctorName(DoctorUID))
                    .setText(R.id.tv_content, item.getOutline())//outLine
                    .setText(R.id.tv_type, DbDataUtils.getDoctorDepartment(DoctorUID))
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_yellow)
                    .setVisible(R.id.tv_time, false)
                    .setText(R.id.tv_time, !TextUtils.isEmpty(item.getCreateTime()) ? IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())) : "");
        }
    }
}
