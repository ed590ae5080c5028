/*
 * Lists SelfExamination entries as a checklist: tapping a row or its checkbox flips the checked
 * flag of entries not yet added, while added ones show a state label and keep an invisible
 * checkbox. Checked state is kept in the entries themselves. setChecked updates it, notifies the
 * listener and redraws the row, and the list methods read it back from mData.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.SelfExamination;

import java.util.ArrayList;
import java.util.List;

public class AddSelfExaminationAdapter extends BaseQuickAdapter<SelfExamination, BaseViewHolder> {
    private OnCheckChangeListener onCheckChangeListener;

    public AddSelfExaminationAdapter(@Nullable List<SelfExamination> data) {
        super(R.layout.item_add_self_examination, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SelfExamination item) {
        helper.setChecked(R.id.cb_check, item.isChecked())
                .setText(R.id.tv_name, item.getName())
                .setVisible(R.id.tv_state, item.isAdded())
                .itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isAdded()) {
                    setChecked(helper.getAdapterPosition(), !item.isChecked());
                }
            }
        });

        helper.getView(R.id.cb_check).setVisibility(item.isAdded() ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isAdded()) {
                    setChecked(helper.getAdapterPosition(), !item.isChecked());
                }
            }
        });
    }

    /**
     * Joins the ids of checked entries with commas and drops the trailing one, e.g. ids 4 and 7
     * give "4,7". It returns null when mData is null, empty, or has nothing checked.
     */
    public String listCheckIdString() {
        if (mData != null && mData.size() > 0) {
            StringBuilder sb = new StringBuilder();
            boolean b = false;
            for (SelfExamination selfExamination : mData) {
                if(selfExamination.isChecked()){
                    sb.append(selfExamination.getId());
                    sb.append(",");
                    b = true;
                }
            }
            return b ? sb.substring(0,sb.length()-1) : null;
        } else {
            return null;
        }
    }

    /**
     * Never null; empty when nothing is checked.
     */
    public List<SelfExamination> listCheck() {
        List<SelfExamination> ses = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (SelfExamination selfExamination : mData) {
                if(selfExamination.isChecked()){
                    ses.add(selfExamination);
                }
            }
        }
        return ses;
    }

    public int getCheckCount() {
        return listCheck().size();
    }

    /**
     * Does nothing on an empty list; position must index mData. The listener always receives true
     * as its first argument, even when unchecking, and is called before the row is redrawn.
     */
    public void setChecked(int position, boolean checked) {
        if (mData != null && mData.size() > 0) {
            SelfExamination obj = mData.get(position);
            obj.setChecked(checked);
            if (onCheckChangeListener != null)
                onCheckChangeListener.onCheckChange(true, position);
            notifyItemChanged(position);
        }
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener {
        public void onCheckChange(boolean checked, int position);
    }
}
