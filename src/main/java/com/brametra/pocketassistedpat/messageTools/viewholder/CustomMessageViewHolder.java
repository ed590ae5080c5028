/*
 * Binds a notice row from the message text plus its time line only. It never calls bindCommon, so
 * it sets no avatar, name, status or bubble clicks.
 */
package com.brametra.pocketassistedpat.messageTools.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.jiguang.imui.commons.models.IMessage;

import com.brametra.pocketassistedpat.R;

/**
 * 居中的提示消息，如“你撤回了一条消息”
 */
public class CustomMessageViewHolder<MESSAGE extends IMessage> extends ChatItemViewHolder<MESSAGE> {

    private TextView mNotice;

    public CustomMessageViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mNotice = (TextView) itemView.findViewById(R.id.tv_msgitem_custom);
    }

    @Override
    public void onBind(MESSAGE message) {
        bindDate(message);
        mNotice.setText(message.getText());
    }
}
