/*
 * Callback with no arguments, registered on the input bar through ChatView.setCameraListener.
 */
package com.brametra.pocketassistedpat.messageTools.listener;

/**
 * 输入栏图片按钮点击
 */
public interface OnCameraClickListener {
    void onClick();
}
