package com.bilibili.boxing_impl.ui;

import android.os.Bundle;
import android.widget.CheckBox;

import com.bilibili.boxing.AbsBoxingViewActivity;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

/**
 * 选择图片（带"原图"选项）。Lists the device's images like BoxingActivity and adds a "原图" box
 * below the grid. The box starts as last saved; its state is saved only when the user confirms a
 * pick (SharedPUti, in the preferences file the chat screen reads).
 */
public class BoxingActivityTwo extends AbsBoxingViewActivity {

    private CheckBox cbOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cbOriginal = new CheckBox(this);
        cbOriginal.setText("原图");
        cbOriginal.setChecked(SharedPUti.getOriginalImgBoolean(this));
        addBottomView(cbOriginal);
    }

    @Override
    public void startLoading() {
        loadMedias();
    }

    @Override
    public void onFinish(List<BaseMedia> medias) {
        boolean original = cbOriginal != null && cbOriginal.isChecked();
        SharedPUti.saveOriginalImgBoolean(this, original);
        super.onFinish(medias);
    }
}
