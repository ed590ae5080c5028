package com.brametra.pocketassistedpat.base;

/**
 * dialog 性别选择 回调
 */
public interface OnSexDialogClickListener {
    /**
     * witch tells which option was chosen in the sex selection dialog.
     */
    void onDialogClick(int witch);
}
