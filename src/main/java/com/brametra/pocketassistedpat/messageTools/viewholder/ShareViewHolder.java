/*
 * Binds a link card. The message text becomes the title, the media path gives an optional picture,
 * and the whole card acts as the bubble for the common click and long-click handling.
 */
package com.brametra.pocketassistedpat.messageTools.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.imui.commons.models.IMessage;

import com.brametra.pocketassistedpat.R;

/**
 * 分享链接卡片：标题和图片，点击打开链接
 */
public class ShareViewHolder<MESSAGE extends IMessage> extends ChatItemViewHolder<MESSAGE> {

    private View mCard;
    private TextView mTitle;
    private ImageView mImage;

    public ShareViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mCard = itemView.findViewById(R.id.ll_msgitem_share);
        mTitle = (TextView) itemView.findViewById(R.id.tv_msgitem_share_title);
        mImage = (ImageView) itemView.findViewById(R.id.iv_msgitem_share_img);
    }

    @Override
    public void onBind(MESSAGE message) {
        mTitle.setText(message.getText());
        String image = message.getMediaFilePath();
        // A null or empty path hides the picture instead of loading nothing. Visibility is set in
        // both branches because rows are recycled.
        if (TextUtils.isEmpty(image)) {
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            mImageLoader.loadImage(mImage, image);
        }
        bindCommon(message, mCard);
    }
}
