/*
 * Renders the recent-conversation list from RecentContact rows in item_message. Each row is sorted
 * into a group chat or a one-to-one doctor chat by its contact id. Both paths fill the same
 * avatar, name, preview, badge and time views, but they look up their details through DbDataUtils
 * differently and mark the type label green for groups or yellow for doctors. A pinned row gets a
 * darker background.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.IMDateFormatUtil;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {


    public MessageAdapter(@Nullable List<RecentContact> data) {
        super(R.layout.item_message, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {
        CircleImageView iv = (CircleImageView) helper.getView(R.id.iv_head);
        // A row counts as pinned when DbDataUtils returns the literal label "置顶聊天" for its
        // contact. Pinned rows use black_03 and all others use white.
        helper.setBackgroundColor(R.id.ll_group, DbDataUtils.getIsStickByRecentContact(item.getContactId())
                .equals("置顶聊天") ? mContext.getResources().getColor(R.color.black_03) :
                mContext.getResources().getColor(R.color.white));
        String id = item.getContactId();


        // group contacts have ids starting with "cg"
        if (id.substring(0, 2).equals("cg")) {
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.group_chat, DbDataUtils.getGroupHeadImgUrl(id), iv);
            boolean isIgnoreMessage = DbDataUtils.getContactIsIngore(item.getContactId());
            // Muted groups show the unread count in tv_msg_count2 instead of tv_msg_count. For
            // example, a muted group with 3 unread shows tv_msg_count2 and hides tv_msg_count, and
            // with 0 unread both are hidden.
            if (isIgnoreMessage) {
                helper.setVisible(R.id.tv_msg_count2, item.getMsg_count() != 0).
                        setVisible(R.id.tv_msg_count, false);
            } else {
                helper.setVisible(R.id.tv_msg_count2, false).
                        setVisible(R.id.tv_msg_count, item.getMsg_count() != 0);
            }
            // creatTime is stored as a string and parsed with Long.parseLong before formatting, so
            // it must hold a plain integer or binding throws NumberFormatException.
            helper.setVisible(R.id.iv_no_disturb, isIgnoreMessage)
                    .setText(R.id.tv_msg_count, "" + item.getMsg_count())
                    .setText(R.id.tv_name, DbDataUtils.getGroupName(item.getContactId()))
                    .setText(R.id.tv_content, item.getOutline())
                    .setText(R.id.tv_type, "群")
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_green)
                    .setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreatTime())));
        } else {
            // For non-group rows the contact id is first mapped to a doctor uid, and the avatar,
            // name and department all come from that uid. The department fills the type label.
            String uid = DbDataUtils.getDoctorUid(item.getContactId());
            LoadImgUtil.setAvaterImg(mContext, DbDataUtils.getDefaultIcon(uid), DbDataUtils.getUserHeadImgUrlByUid(uid),
                    iv);
            helper.setText(R.id.tv_msg_count, "" + item.getMsg_count())
                    .setVisible(R.id.tv_msg_count, item.getMsg_count() != 0)
                    .setText(R.id.tv_name, DbDataUtils.getDoctorName(uid))
                    .setText(R.id.tv_content, item.getOutline())
                    .setText(R.id.tv_type, DbDataUtils.getDoctorDepartment(uid))
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_yellow)
                    .setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreatTime())))
            ;
        }


    }


}
