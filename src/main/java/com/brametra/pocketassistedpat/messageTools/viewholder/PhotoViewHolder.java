/*
 * Loads the message's media file path into the photo view through the shared image loader. It then
 * binds the common row parts with the photo itself as the bubble, so a tap on the picture reaches
 * the message click listener.
 */
package com.brametra.pocketassistedpat.messageTools.viewholder;

import android.view.View;
import android.widget.ImageView;

import cn.jiguang.imui.commons.models.IMessage;

import com.brametra.pocketassistedpat.R;

/**
 * 图片消息，点击查看大图
 */
public class PhotoViewHolder<MESSAGE extends IMessage> extends ChatItemViewHolder<MESSAGE> {

    private ImageView mPhoto;

    public PhotoViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mPhoto = (ImageView) itemView.findViewById(R.id.iv_msgitem_photo);
    }

    @Override
    public void onBind(MESSAGE message) {
        mImageLoader.loadImage(mPhoto, message.getMediaFilePath());
        bindCommon(message, mPhoto);
    }
}
