/*
 * Lists QueryDTResultBean results in the item_person layout, showing avatar and name with the type
 * label hidden.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

public class QueryDTResultActivityAdapter extends BaseQuickAdapter<QueryDTResultBean, BaseViewHolder> {


    public QueryDTResultActivityAdapter(@Nullable List<QueryDTResultBean> data) {
        super(R.layout.item_person, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, QueryDTResultBean item) {
        CircleImageView iv=helper.getView(R.id.iv_head);
        item.getType();
        // A sex value of 2 selects ic_doctor_girl as the default avatar. Any other value,
        // including the 0 left by the seven-argument bean constructor, selects ic_doctor_man.
        if(item.getSex()==2)
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl,item.getHeadImage(), iv);
else
        LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man,item.getHeadImage(), iv);
        helper.setText(R.id.tv_name,item.getName()).setVisible(R.id.tv_type,false);

    }
}
