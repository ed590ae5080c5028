/*
 * Binds body measurement cards: each item's option attrs give the names and units for up to three
 * value slots, and its optionValue holds the recorded values keyed by index. The option id picks
 * one of three layouts: blood glucose, blood pressure with three numbers, or any other option with
 * one number. Without values each slot shows "--". Clicks on the card and on the delete area go to
 * the child click listener, and listOptionId returns the option ids of all items.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.BodyDataBean;
import com.brametra.pocketassistedpat.model.bean.IdxBean2;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BodyDataAdapter extends BaseQuickAdapter<BodyDataBean.ExaminationsBean, BaseViewHolder> {

    public BodyDataAdapter(@Nullable List<BodyDataBean.ExaminationsBean> data) {
        super(R.layout.item_body_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BodyDataBean.ExaminationsBean item) {
        // The second slot is made visible on every bind because the glucose and single-value
        // branches hide it and holders are reused.
        helper.setText(R.id.tv_title, item.getOptionName())
                .addOnClickListener(R.id.content_cv)
                .addOnClickListener(R.id.ll_del)
                .setVisible(R.id.tv_dbp_name, true).setVisible(R.id.tv_dbp_unit, true).setVisible(R.id.tv_dbp_num, true);

        if (item.getOption().getAttrs() != null) {
            // Attrs 0, 1 and 2 fill the sp, dbp and p slots, and any attrs past three are ignored.
            // The first attr's unit goes into tv_dp_unit.
            for (int i = 0; i < item.getOption().getAttrs().size(); i++) {
                if (i == 0) {
                    helper.setText(R.id.tv_sp_name, "" + item.getOption().getAttrs().get(i).getName()).setText(R.id.tv_dp_unit, "" + item.getOption().getAttrs().get(i).getUnit());
                } else if (i == 1) {
                    helper.setText(R.id.tv_dbp_name, "" + item.getOption().getAttrs().get(i).getName()).setText(R.id.tv_dbp_unit, "" + item.getOption().getAttrs().get(i).getUnit());
                } else if (i == 2) {
                    helper.setText(R.id.tv_p_name, "" + item.getOption().getAttrs().get(i).getName()).setText(R.id.tv_p_unit, "" + item.getOption().getAttrs().get(i).getUnit());
                }
            }
        }

        if (item.getOptionValue() != null) {
            helper.setText(R.id.tv_time, String.format(mContext.getString(R.string.body_data_date), Utils.formatDatet4(item.getRecordTime())));
            if (item.getOptionValue().getVals() != null) {
                Map<Integer, Object> vals = item.getOptionValue().getVals();
                if (item.getOptionId().equals("eo2n87v47ls6gh00")) {//血糖
                    // Only the entry at key 0 gives the shown value, parsed as a float.
                    float num = Float.valueOf(Utils.parseData(vals.get(0).toString()).get("val").toString());
                    helper.setText(R.id.tv_sp_num, "" + num).setText(R.id.tv_dp_unit, "" + item.getOption().getAttrs().get(0).getUnit())
                            .setVisible(R.id.tv_dbp_name, false).setVisible(R.id.tv_dbp_unit, false).setVisible(R.id.tv_dbp_num, false);
                    // With more than one entry, key 1 holds an index list. An index of 0 labels
                    // the value fasting glucose and any other index labels it after-meal glucose,
                    // and the last one wins, e.g. indexes 0 then 1 give after-meal. A single entry
                    // means fasting.
                    if (vals.size() != 1) {
                        IdxBean2 idxBean2 = Utils.parseJsonWithGson(vals.get(1).toString(), IdxBean2.class);
                        for (IdxBean2.ValBean valBean : idxBean2.getVal()) {
                            if (valBean.getIdx() == 0) helper.setText(R.id.tv_sp_name, "空腹血糖");
                            else helper.setText(R.id.tv_sp_name, "餐后血糖");
                        }
                    } else {
                        helper.setText(R.id.tv_sp_name, "空腹血糖");
                    }
                } else if (item.getOptionId().equals("eo2n7cfgrli6gh00")) {//血压
                    // Each entry's idx picks its slot and the value is cut to an int, e.g. idx 1
                    // with "85.6" shows 85 in the dbp slot.
                    for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                        Map<String, String> map = Utils.parseData(entry.getValue().toString());
                        int idx = Double.valueOf(map.get("idx").toString()).intValue();
                        int val = Double.valueOf(map.get("val").toString()).intValue();
                        if (idx == 0) helper.setText(R.id.tv_sp_num, "" + val);
                        else if (idx == 1) helper.setText(R.id.tv_dbp_num, "" + val);
                        else if (idx == 2) helper.setText(R.id.tv_p_num, "" + val);
                    }
                } else {
                    // Only idx 0 is shown, and as a float, so "60" shows as 60.0; other indexes
                    // are skipped.
                    for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                        Map<String, String> map = Utils.parseData(entry.getValue().toString());
                        int idx = Double.valueOf(map.get("idx").toString()).intValue();
                        float val = Float.valueOf(map.get("val").toString());
                        if (idx == 0) helper.setText(R.id.tv_sp_num, "" + val)
                                .setVisible(R.id.tv_dbp_name, false).setVisible(R.id.tv_dbp_unit, false).setVisible(R.id.tv_dbp_num, false);
                    }
                }
            } else {
                // A value object without vals overrides the time set above and shows "--" in each
                // slot that has an attr.
                helper.setText(R.id.tv_time, "暂无录入数据");
                if (item.getOption().getAttrs() != null) {
                    for (int i = 0; i < item.getOption().getAttrs().size(); i++) {
                        if (i == 0)
                            helper.setText(R.id.tv_sp_num, "--");
                        else if (i == 1)
                            helper.setText(R.id.tv_dbp_num, "--");
                        else if (i == 2)
                            helper.setText(R.id.tv_p_num, "--");
                    }
                }
            }
        } else {
            helper.setText(R.id.tv_time, "暂无录入数据");
            if (item.getOption().getAttrs() != null) {
                for (int i = 0; i < item.getOption().getAttrs().size(); i++) {
                    if (i == 0)
                        helper.setText(R.id.tv_sp_num, "--");
                    else if (i == 1)
                        helper.setText(R.id.tv_dbp_num, "--");
                    else if (i == 2)
                        helper.setText(R.id.tv_p_num, "--");
                }
            }
        }
    }

    /**
     * Ids in list order, duplicates kept; empty when there is no data.
     */
    public ArrayList<String> listOptionId() {
        ArrayList<String> s = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (BodyDataBean.ExaminationsBean be : mData) {
                s.add(be.getOptionId());
            }
        }
        return s;
    }

}
