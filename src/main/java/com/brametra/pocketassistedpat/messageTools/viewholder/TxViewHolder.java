/*
 * Puts the message text in a text view that is also the bubble, so clicks and long clicks on the
 * text reach the message listeners through bindCommon.
 */
package com.brametra.pocketassistedpat.messageTools.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.jiguang.imui.commons.models.IMessage;

import com.brametra.pocketassistedpat.R;

/**
 * 文字消息
 */
public class TxViewHolder<MESSAGE extends IMessage> extends ChatItemViewHolder<MESSAGE> {

    private TextView mMsgTv;

    public TxViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mMsgTv = (TextView) itemView.findViewById(R.id.tv_msgitem_message);
    }

    @Override
    public void onBind(MESSAGE message) {
        mMsgTv.setText(message.getText());
        bindCommon(message, mMsgTv);
    }
}
