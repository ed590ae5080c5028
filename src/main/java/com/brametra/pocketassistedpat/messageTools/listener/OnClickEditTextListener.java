/*
 * Callback with no arguments, registered on the input bar through
 * ChatView.setOnTouchEditTextListener.
 */
package com.brametra.pocketassistedpat.messageTools.listener;

/**
 * 输入框被触摸
 */
public interface OnClickEditTextListener {
    void onTouchEditText();
}
