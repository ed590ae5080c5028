/*
 * Boxing image-picker view activity whose startLoading hook is left empty.
 */
package com.brametra.pocketassistedpat.ui.activity;

import com.bilibili.boxing.AbsBoxingViewActivity;

public class CustomBoxingViewActivity extends AbsBoxingViewActivity {

    @Override
    public void startLoading() {
    }
}
