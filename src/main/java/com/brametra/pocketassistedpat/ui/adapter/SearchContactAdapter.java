/*
 * Binds each contact search result to a person row. The item's exchange uid is the key for every
 * DbDataUtils lookup, which supply the default avatar, the avatar URL, the display name and the
 * department label.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

public class SearchContactAdapter extends BaseQuickAdapter<ContactMode, BaseViewHolder> {

    public SearchContactAdapter(@Nullable List<ContactMode> data) {
        super(R.layout.item_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactMode item) {

        CircleImageView iv_head = (CircleImageView) helper.getView(R.id.iv_head);
        String doctorUid = item.getExcUid();
        // Looked up once and used below both as the label text and to decide whether the label
        // shows.
        String department = DbDataUtils.getDoctorDepartment(doctorUid);

        LoadImgUtil.setAvaterImg(mContext,DbDataUtils.getDefaultIcon(doctorUid),
                DbDataUtils.getUserHeadImgUrlByUid(doctorUid), iv_head);

        // An empty or null department hides the type label, so no blank badge is shown.
        helper.setText(R.id.tv_name, DbDataUtils.getDoctorName(doctorUid))
                .setText(R.id.tv_type, department)
                .setVisible(R.id.tv_type, !TextUtils.isEmpty(department));
    }
}
