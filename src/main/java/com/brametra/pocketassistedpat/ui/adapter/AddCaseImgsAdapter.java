/*
 * Shows picked image paths in a grid and, while num is 1, adds one extra "add" cell after them
 * with view type 666; num drops to 0 once nine images are present, which hides that cell.
 * getItemCount adds num to the base count, and getItemViewType tags the last position as the add
 * cell. setSign lets the next getData call bring the add cell back.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.ui.view.RatioImageView;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.Collection;
import java.util.List;

public class AddCaseImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    // 1 表示列表末尾显示添加项，满 9 张时为 0
    private int num = 1;
    private boolean sign = false;

    public AddCaseImgsAdapter(@Nullable List<String> data) {
        super(R.layout.item_add_case_imgs, data);
        // Starting with exactly nine images leaves no add cell.
        if (super.getItemCount() == 9) num =0;
    }

    @Override
    public void addData(@NonNull Collection<? extends String> newData) {
        super.addData(newData);
        if(newData==null) return;
        // A batch of exactly nine hides the add cell. Any other non-empty batch hides it and
        // redraws everything only when the base adapter's total is then nine, e.g. 6 present plus
        // 3 added. An empty batch brings the cell back.
        if (newData.size() == 9) num = 0;
        else if (newData.size() > 0 && newData.size() != 9){
            int itc = super.getItemCount();
            if (itc == 9) {
                num = 0;
                notifyDataSetChanged();
            }
        }else{
            num =1;
        }
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    @NonNull
    @Override
    public List<String> getData() {
        // Consumes the sign flag: one call restores the add cell and clears the flag.
        if(sign){num = 1;sign = false;}
        return super.getData();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (holder.getItemViewType() == 666) {
            // The add cell registers the same ll_content child click as the image cells.
            holder.setVisible(R.id.tv_title1, true).setVisible(R.id.tv_title2, true).setVisible(R.id.iv_icon, false)
            .setVisible(R.id.iv_add, true).addOnClickListener(R.id.ll_content);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RatioImageView pictures = helper.getView(R.id.iv_icon);
        LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.default_image, item, pictures);
        helper.setVisible(R.id.tv_title1, false).setVisible(R.id.tv_title2, false).addOnClickListener(R.id.ll_content)
        .setVisible(R.id.iv_icon, true).setVisible(R.id.iv_add, false);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + num;
    }

    @Override
    public int getItemViewType(int position) {
        // 666 为末尾的添加项
        if (num == 1 && position + 1 == getItemCount()) {
            return 666;
        } else {
            return super.getItemViewType(position);
        }
    }



}
