/*
 * Lists Perinatal archives followed by one trailing add cell, so the count is always the data size
 * plus one. convert fills in only archives of type 1, and rows of other types keep what the layout
 * or an earlier binding gave them.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.Perinatal;

import java.util.List;

public class ArchiveRecordAdapter extends BaseQuickAdapter<Perinatal, BaseViewHolder> {
    public ArchiveRecordAdapter(@Nullable List<Perinatal> data) {
        super(R.layout.item_archive_record, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (holder.getItemViewType() == 666) {
            // The add cell shows only its ll_add area; the type-1 rows hide it.
            holder.setVisible(R.id.ll_add, true);
        } else {
            super.onBindViewHolder(holder,position,payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Perinatal item) {
        if (item.getArchiveType() == 1) {
            holder.setText(R.id.tv_name, "围产档案").setVisible(R.id.ll_add, false);
            ImageView previewHeader = (ImageView) holder.getView(R.id.iv_header);
            previewHeader.setBackgroundResource(R.mipmap.ic_pregnant);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 666 为末尾的添加项
        if (position + 1 == getItemCount()) {
            return 666;
        } else {
            return super.getItemViewType(position);
        }
    }
}
