/*
 * Shows picked case images as cells and, while fewer than 9 are present, adds one trailing "add"
 * cell. The field num is 1 when that extra cell exists and 0 otherwise. getItemCount adds num to
 * the base count, getItemViewType gives the last position view type 666, and onBindViewHolder
 * draws that type with the tip text and plus icon instead of an image.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.Collection;
import java.util.List;

/**
 * 提交病例图片
 */
public class ReportCaseErrorImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * 1 while the add cell is shown, and 0 once the limit of 9 images is reached.
     */
    private int num = 1;
    private String tip;
    private boolean sign = false;

    public ReportCaseErrorImgsAdapter(String tip) {
        super(R.layout.item_report_case_error_imgs, null);
        // A null or empty tip falls back to the default prompt text.
        if (TextUtils.isEmpty(tip)) {
            tip = "添加图片说明";
        }
        if (super.getItemCount() == 9) {
            num = 0;
        }
        this.tip = tip;
    }

    @Override
    public void addData(@NonNull Collection<? extends String> newData) {
        super.addData(newData);
        if (newData != null) {
            // A batch of exactly 9 hides the add cell. A smaller batch hides it only if the total
            // reaches 9. For example, 7 existing plus 2 new gives 9, so num becomes 0 and the
            // whole list is refreshed.
            if (newData.size() == 9) {
                num = 0;
            } else if (newData.size() > 0 && newData.size() != 9) {
                int itemCount = super.getItemCount();
                if (itemCount == 9) {
                    num = 0;
                    notifyDataSetChanged();
                }
            } else if (super.getItemCount() < 9) {
                num = 1;
            }
        }
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    @Override
    @NonNull
    public List<String> getData() {
        // sign is one-shot: after setSign(true), the next getData call restores the add cell and
        // clears the flag.
        if (sign) {
            num = 1;
            sign = false;
        }
        return super.getData();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions, List<Object> payloads) {
        if (holder.getItemViewType() == 666) {
            holder.setText(R.id.tv_title1, tip).setVisible(R.id.tv_title1, true)
                    .addOnClickListener(R.id.ll_content)
                    .setVisible(R.id.iv_icon, false)
                    .setVisible(R.id.iv_add, true);
        } else
            super.onBindViewHolder(holder, positions, payloads);


    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv_icon);
        LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.default_image, item, iv);
        helper
                .setVisible(R.id.tv_title1, false)
                .setVisible(R.id.iv_icon, true)
                .setVisible(R.id.iv_add, false)
                .addOnClickListener(R.id.ll_content);

    }

    @Override
    public int getItemCount() {


        return super.getItemCount() + num;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 4 images with num at 1 give 5 items, and position 4 is the add cell.
        if (num == 1 && (position + 1 == getItemCount())) {
            return 666;
        }
        return super.getItemViewType(position);
    }
}
