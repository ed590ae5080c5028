/*
 * Renders a system message stream, picking each item's layout by parsing its content type string
 * to an int and mapping it through the table registered in the constructor. convert switches on
 * the holder's view type to fill the layout: notices with title, text and an optional image; text
 * and photo messages from a fixed sender; request cards with agree and disagree actions or a
 * result label; and record cards. Tappable children are registered with addOnClickListener so the
 * host's child click listener receives them.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.imui.view.ShapeImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.HtmlUtils;
import com.brametra.pocketassistedpat.util.IMDateFormatUtil;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.Map;

public class SystemAdapter extends BaseQuickAdapter<UpdateChats, BaseViewHolder> {

    public SystemAdapter() {
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<UpdateChats>() {
            @Override
            protected int getItemType(UpdateChats updateChats) {
                // Content type must be a numeric string, since Integer.parseInt throws
                // NumberFormatException otherwise, and it must be one of the codes registered
                // below.
                return Integer.parseInt(updateChats.getContentType());
            }
        });
        // 5500 and 12101 share the record layout, and 5001 and 5012 share the received text
        // layout, so convert has to branch on exactly these codes.
        getMultiTypeDelegate()
                .registerItemType(Integer.parseInt("5500"), R.layout.item_system_recond_msg)
                .registerItemType(12101, R.layout.item_system_recond_msg)
                .registerItemType(Integer.parseInt("5001"), R.layout.item_receive_txt)
                .registerItemType(Integer.parseInt("5002"), R.layout.item_receive_photo)
                .registerItemType(Integer.parseInt("5101"), R.layout.item_system_msg)
                .registerItemType(Integer.parseInt("5012"), R.layout.item_receive_txt);
    }


    @Override
    protected void convert(BaseViewHolder helper, UpdateChats item) {
        int viewType = helper.getItemViewType();


        if (viewType == Integer.parseInt("5101")) {  //系统消息
            // Content is parsed before the emptiness check. For non-empty content, the Title and
            // Text keys must be present, because their values are dereferenced with toString.
            Map<String, String> stringStringMap = Utils.parseData(item.getContent());
            if (item.getContent() != null && !TextUtils.isEmpty(item.getContent())) {
                // Every branch parses the create time with Long.parseLong, so items need a numeric
                // create time string.
                helper.setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())))
                        .setText(R.id.tv_title, stringStringMap.get("Title").toString())
                        .setText(R.id.tv_content, stringStringMap.get("Text").toString()).addOnClickListener(R.id.ll_detail);
            }

            ImageView iv = (ImageView) helper.getView(R.id.iv_img);
            // Hiding the image when there is no resource stops a reused row of this type from
            // keeping a previous picture.
            if (!TextUtils.isEmpty(item.getImageOrVoiceRes())) {//有图片 正常显示
                helper.setVisible(R.id.iv_img, true);
                LoadImgUtil.setImg(mContext, item.getImageOrVoiceRes(), iv);
            } else {
                helper.setVisible(R.id.iv_img, false);//没有图片
            }

        } else if (viewType == Integer.parseInt("5001") || viewType == Integer.parseInt("5012")) {//文本消息
            TextView tv_content = helper.getView(R.id.tv_msgitem_message);
            // The body goes through HtmlUtils.setLinkText instead of setText. The sender avatar
            // and name are fixed for both text codes.
            HtmlUtils.setLinkText(tv_content, item.getContent(), mContext);
            // 设置消息发送时间
            helper.setText(R.id.tv_msgitem_date, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())))
                    .setImageResource(R.id.iv_msgitem_avatar, R.mipmap.ic_helper)
                    .setText(R.id.tv_msgitem_display_name, "口袋医助");
        } else if (viewType == Integer.parseInt("5002")) {//这是图片
            helper.setText(R.id.tv_msgitem_date, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())))
                    .setImageResource(R.id.iv_msgitem_avatar, R.mipmap.ic_helper)
                    .setText(R.id.tv_msgitem_display_name, "口袋医助")
                    .addOnClickListener(R.id.iv_msgitem_photo);

            ShapeImageView ms_photo = (ShapeImageView) helper.getView(R.id.iv_msgitem_photo);
            // picture_not_found is the placeholder passed to the loader, and photo taps arrive
            // through the child click registered above.
            LoadImgUtil.setImg(mContext, R.drawable.picture_not_found, item.getImageOrVoiceRes(), ms_photo);
        } else if (viewType == Integer.parseInt("5500")) {

            CircleImageView iv=helper.getView(R.id.iv_head);
            // Defaults to nanhuanzhe. An ExUid of "2" switches to nvhuanzhe, and any other value,
            // including empty, keeps the default.
            int sexId=R.mipmap.nanhuanzhe;
            if(!TextUtils.isEmpty(item.getExUid())){
                if (item.getExUid().equals("2")){//"2" 表示女
                    sexId=R.mipmap.nvhuanzhe;
                }else  {
                    sexId=R.mipmap.nanhuanzhe;
                }
            }

            LoadImgUtil.setAvaterImg(mContext,sexId,item.getImageOrVoiceRes(),iv);
            helper.setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())))
                    .setText(R.id.tv_title, item.getContent())
                    .setText(R.id.tv_message, item.getOutline());
            //isSuccess(0=未执行; -1=拒绝; 1=同意)

            if (item.getIsSuccess().equals("0")) {
                // isSuccess is dereferenced, so it must be non-null. Pending requests show the
                // action bar and register both buttons, while -1 and 1 swap the bar for a coloured
                // result label. Other values change neither view.
                helper.setVisible(R.id.ll, true).setVisible(R.id.tv_result, false)
                        .addOnClickListener(R.id.tv_agree)
                        .addOnClickListener(R.id.tv_disagree);
            } else if (item.getIsSuccess().equals("-1")) {
                helper.setVisible(R.id.ll, false).setVisible(R.id.tv_result, true)
                        .setText(R.id.tv_result, "已拒绝")
                        .setTextColor(R.id.tv_result, mContext.getResources().getColor(R.color.text_hint));
            } else if (item.getIsSuccess().equals("1")) {
                helper.setVisible(R.id.ll, false).setVisible(R.id.tv_result, true)
                        .setText(R.id.tv_result, "已同意")
                        .setTextColor(R.id.tv_result, mContext.getResources().getColor(R.color.blue));
            }
        } else if (viewType == 12101) {
            CircleImageView iv=helper.getView(R.id.iv_head);
            // The default avatar comes from the chat id through DbDataUtils.getDefaultIcon, not
            // from a sex code as in the 5500 branch.
            LoadImgUtil.setAvaterImg(mContext,DbDataUtils.getDefaultIcon(item.getChatId()),item.getImageOrVoiceRes(),iv);
            helper.setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())))
                    .setText(R.id.tv_title, item.getContent())
                    .setText(R.id.tv_message, item.getOutline());
        }
    }


}
