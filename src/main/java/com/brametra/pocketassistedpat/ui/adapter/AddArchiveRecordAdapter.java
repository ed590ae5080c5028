/*
 * Lists Perinatal records as a checklist where tapping a row or its checkbox flips the item's
 * checked flag, except for items already added, which show a state label and no checkbox. The
 * checked state lives in the Perinatal objects themselves. setChecked changes it, tells the
 * listener and redraws that row, and listCheck, listCheckIdString and getCheckCount read it back
 * from mData.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.Perinatal;

import java.util.ArrayList;
import java.util.List;

public class AddArchiveRecordAdapter extends BaseQuickAdapter<Perinatal,BaseViewHolder> {
    private OnCheckChangeListener onCheckChangeListener;

    public AddArchiveRecordAdapter(@Nullable List<Perinatal> data) {
        super(R.layout.item_add_self_examination,data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Perinatal item) {
        helper.setChecked(R.id.cb_check,item.isChecked())
                .setText(R.id.tv_name,item.getName())
                .setVisible(R.id.tv_state,item.isAdded())
                .itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!item.isAdded()){
                    setChecked(helper.getAdapterPosition(),!item.isChecked());
                }
            }
        });

        // INVISIBLE keeps the checkbox's space in the layout, unlike GONE.
        helper.getView(R.id.cb_check).setVisibility(item.isAdded() ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!item.isAdded()){
                    setChecked(helper.getAdapterPosition(),!item.isChecked());
                }
            }
        });
    }

    /**
     * Returns the archive types of checked items in list order, for example [2] when only the
     * second of types 1 and 2 is checked. It returns null when mData is null or empty, and an
     * empty list when nothing is checked.
     */
    public List<Integer> listCheckIdString() {
        List<Integer> num = null ;
        if (mData != null && mData.size()>0) {
            num = new ArrayList<>();
            for (Perinatal addArchiveRecordBean : mData) {
                if(addArchiveRecordBean.isChecked()){
                    num.add(addArchiveRecordBean.getArchiveType());
                }
            }
            return num;
        }
        return num;
    }

    public List<Perinatal> listCheck() {
        List<Perinatal> ses = new ArrayList<>();
        if (mData != null && mData.size()>0) {
            for (Perinatal addArchiveRecordBean : mData) {
                if(addArchiveRecordBean.isChecked()){
                    ses.add(addArchiveRecordBean);
                }
            }
        }
        return ses;
    }

    public int getCheckCount(){return listCheck().size();}

    /**
     * No-op on an empty list; position must be a valid index into mData. The listener gets true as
     * its first argument whether checking or unchecking, and it is called before the row is
     * redrawn.
     */
    public void setChecked(int position,boolean checked ){
        if (mData != null && mData.size()>0) {
            Perinatal obj = mData.get(position);
            obj.setChecked(checked);
            if(onCheckChangeListener!=null)   this.onCheckChangeListener.onCheckChange(true,position);
            notifyItemChanged(position);
        }
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener{
        public void onCheckChange(boolean checked,int position);
    }
}
