/*
 * Binds each patient archive record found by search to a relative row, showing name, age and sex,
 * and hides the add entry that the same layout carries. The patient avatar falls back to a default
 * chosen from the record's sex code. A second small icon marks ownership: records created by the
 * logged-in user show that user's own avatar, and other records show a fixed icon_belong_to_me
 * image.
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

public class SearchPatientFamilyArchivesAdapter extends BaseQuickAdapter<AllPatientRecondMessage.ObjBean, BaseViewHolder> {

    public SearchPatientFamilyArchivesAdapter(@Nullable List<AllPatientRecondMessage.ObjBean> data) {
        super(R.layout.item_select_relative, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, AllPatientRecondMessage.ObjBean item) {
        helper.setText(R.id.tv_name, item.getRealName())
                .setText(R.id.tv_age_sex, item.getAge() + "岁·" + item.getSexString())
                .setVisible(R.id.ll_add, false);

        CircleImageView headIcon=helper.getView(R.id.iv_head);
        CircleImageView headBelongIcon=helper.getView(R.id.tv_belong_head);

        int sex = item.getSex();
        // Sex 1 gets the nanhuanzhe default and any other positive code gets nvhuanzhe. Zero or a
        // negative code also falls back to nanhuanzhe, so an unset sex still has a placeholder.
        if (sex > 0) {
            if (sex == 1) {
                LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,item.getRealHeadImage(),headIcon);
            } else {
                LoadImgUtil.setAvaterImg(mContext,R.mipmap.nvhuanzhe,item.getRealHeadImage(),headIcon);
            }
        } else {
            LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,item.getRealHeadImage(),headIcon);
        }

        // Compares the record creator with the uid stored at login. getCreateUid is dereferenced,
        // so each record must carry a creator uid.
        if (item.getCreateUid().equals(SharedPreUtil.getUid(mContext, "com.brametra.pocketassistedpat.login.SP_UID", null))) {
            String str = SharedPreUtil.getUserSex();
            // The user's own sex string picks the placeholder: "1" and empty give nanhuanzhe, "2"
            // gives nvhuanzhe, and any other non-empty value sets nothing here.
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

}
