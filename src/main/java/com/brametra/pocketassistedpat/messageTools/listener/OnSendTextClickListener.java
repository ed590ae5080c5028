/*
 * Callback registered on the input bar through ChatView.setSendTextListener; it receives the text
 * as a CharSequence.
 */
package com.brametra.pocketassistedpat.messageTools.listener;

/**
 * 发送按钮点击，带上输入的文字
 */
public interface OnSendTextClickListener {
    void onSendTextMessage(CharSequence input);
}
