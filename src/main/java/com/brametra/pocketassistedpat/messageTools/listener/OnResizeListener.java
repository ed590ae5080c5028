/*
 * Callback with no arguments, registered on the input bar through
 * ChatView.setOnChatInputonSizeChangedListener.
 */
package com.brametra.pocketassistedpat.messageTools.listener;

/**
 * 输入栏大小变化（软键盘弹出或收起）
 */
public interface OnResizeListener {
    void onSoftPop();
}
