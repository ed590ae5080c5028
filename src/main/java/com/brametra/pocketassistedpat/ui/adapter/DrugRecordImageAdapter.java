/*
 * Shows one ImageBean per item by passing its getImgRes() value and the ic_doctor_man mipmap to
 * LoadImgUtil.setImg for the iv view.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.ImageBean;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

public class DrugRecordImageAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    public DrugRecordImageAdapter(@Nullable List<ImageBean> data) {
        super(R.layout.layout_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        // layout_img must contain an ImageView with id iv, or this lookup fails.
        ImageView view = helper.getView(R.id.iv);

        LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, item.getImgRes(), view);
    }
}
