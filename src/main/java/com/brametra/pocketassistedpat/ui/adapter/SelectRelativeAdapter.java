/*
 * Lists patient archive records for choosing a relative and appends one extra row after the data
 * whose only content is the add entry. getItemCount reports one more than super, and
 * getItemViewType gives that last position type 666. onBindViewHolder then keeps that row away
 * from normal binding, so convert only ever receives real records. Real rows are bound with name,
 * age and sex text, a sex-based default avatar and an ownership icon.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.util.List;

public class SelectRelativeAdapter extends BaseQuickAdapter<AllPatientRecondMessage.ObjBean, BaseViewHolder> {
    public SelectRelativeAdapter(@Nullable List<AllPatientRecondMessage.ObjBean> data) {
        super(R.layout.item_select_relative, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions, List<Object> payloads) {
        // The extra row must not reach super, because the data list holds no record for its
        // position. Its only change is to reveal the add entry.
        if(holder.getItemViewType()==666){
            // the trailing extra item only shows the "add" entry
            holder.setVisible(R.id.ll_add, true);
        } else {
            super.onBindViewHolder(holder, positions, payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AllPatientRecondMessage.ObjBean item) {
        helper.setText(R.id.tv_name, item.getRealName())
                .setText(R.id.tv_age_sex, item.getAge() + "岁·" + item.getSexString())
                .setVisible(R.id.ll_add, false);

        CircleImageView headIcon=helper.getView(R.id.iv_head);
        CircleImageView headBelongIcon=helper.getView(R.id.tv_belong_head);

        int sex = item.getSex();
        if (sex > 0) {
            if (sex == 1) {
                LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,item.getRealHeadImage(),headIcon);
            } else {
                LoadImgUtil.setAvaterImg(mContext,R.mipmap.nvhuanzhe,item.getRealHeadImage(),headIcon);
            }
        } else {
            LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,item.getRealHeadImage(),headIcon);
        }

        if (item.getCreateUid().equals(SharedPreUtil.getUid(mContext, "com.brametra.pocketassistedpat.login.SP_UID", null))) {
            String str = SharedPreUtil.getUserSex();
            if (!TextUtils.isEmpty(str)) {
                if (str.equals("1")) {
                    LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,SharedPreUtil.getHeardIcon(mContext),headBelongIcon);
                } else if (str.equals("2")) {
                    LoadImgUtil.setAvaterImg(mContext,R.mipmap.nvhuanzhe,SharedPreUtil.getHeardIcon(mContext),headBelongIcon);
                }
            }else {
                LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,SharedPreUtil.getHeardIcon(mContext),headBelongIcon);
            }
        } else {
            headBelongIcon.setImageResource(R.mipmap.icon_belong_to_me);
        }

    }

    @Override
    public int getItemCount() {
        // For example, with three records and nothing else counted by super, the count is four,
        // positions 0 to 2 bind records and position 3 is the add row. An empty list still yields
        // one add row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // position + 1 equals the count only at the last position, so exactly one row gets 666 and
        // every other row keeps super's type.
        if (position+1 == getItemCount()) {
            return 666;
        }
        return super.getItemViewType(position);
    }
}
