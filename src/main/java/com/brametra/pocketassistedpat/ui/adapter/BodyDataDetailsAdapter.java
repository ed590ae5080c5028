/*
 * Binds one recorded body measurement per row and picks how to fill three text fields from the
 * option ID. Utils.parseData turns each encoded entry of the row's value map into idx/val pairs.
 * The glucose branch shows one reading with a type label. The blood-pressure branch fills up to
 * three fields, and any other option shows only the idx 0 value. Out-of-range values turn red
 * (#CC0000) and others dark grey (#323232). Each branch sets the visibility of tv_sp and tv_dbp
 * itself, because a recycled row keeps whatever the previous binding left.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.BodyDataDetailsBean2;
import com.brametra.pocketassistedpat.model.bean.IdxBean2;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.List;
import java.util.Map;

public class BodyDataDetailsAdapter extends BaseQuickAdapter<BodyDataDetailsBean2.OptionsBean, BaseViewHolder> {

    public BodyDataDetailsAdapter(@Nullable List<BodyDataDetailsBean2.OptionsBean> data) {
        super(R.layout.item_body_data_details, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BodyDataDetailsBean2.OptionsBean item) {
        // The delete area ll_del is only registered as a child click, so whoever listens for
        // item-child clicks on this adapter handles deletion.
        helper.setText(R.id.tv_time, Utils.formatDatet44(item.getRecordTime()) + "")
                .addOnClickListener(R.id.ll_del);
        Map<Integer, Object> vals = item.getValue().getVals();
        if (item.getOptionId().equals("eo2n87v47ls6gh00")) {//血糖的封装方法
            // The reading always comes from key 0, so the map must contain that key or this line
            // throws; it is parsed as a float for display and as a double for the limit checks.
            Map<String, String> idx0 = Utils.parseData(vals.get(0).toString());
            float val = Float.valueOf(idx0.get("val").toString());
            double valDouble = Double.valueOf(idx0.get("val").toString());
            TextView tv_p = (TextView) helper.getView(R.id.tv_p);
            helper.setVisible(R.id.tv_sp, false);
            // With a single entry no reading type is stored, so the row is labelled fasting.
            // Otherwise the entry under key 1 is JSON that carries the type.
            if (vals.size() == 1) {
                helper.setText(R.id.tv_dbp, "空腹血糖");
                tv_p.setText(val + "");
                if (valDouble > 6.1) {
                    tv_p.setTextColor(Color.parseColor("#CC0000"));
                } else {
                    tv_p.setTextColor(Color.parseColor("#323232"));
                }
            } else {
                TextView tv_dbp = (TextView) helper.getView(R.id.tv_dbp);
                IdxBean2 idxBean2 = Utils.parseJsonWithGson(vals.get(1).toString(), IdxBean2.class);
                // Every ValBean rewrites the same two views, so the last one in the list decides
                // the label and the limit: idx 0 is fasting (red above 6.1), idx 1 is two hours
                // after a meal (red above 7.8), and anything else is random (red above 11.1). For
                // example, 7.0 stays grey when the last idx is 1 and turns red when it is 0.
                for (IdxBean2.ValBean valBean : idxBean2.getVal()) {
                    if (valBean.getIdx() == 0) {
                        tv_dbp.setText("空腹血糖");
                        tv_dbp.setTextSize(14);
                        tv_p.setText(val + "");
                        if (valDouble > 6.1) {
                            tv_p.setTextColor(Color.parseColor("#CC0000"));
                        } else {
                            tv_p.setTextColor(Color.parseColor("#323232"));
                        }
                    } else if (valBean.getIdx() == 1) {
                        tv_dbp.setText("餐后2小时血糖");
                        tv_dbp.setTextSize(14);
                        tv_p.setText(val + "");
                        if (valDouble > 7.8) {
                            tv_p.setTextColor(Color.parseColor("#CC0000"));
                        } else {
                            tv_p.setTextColor(Color.parseColor("#323232"));
                        }
                    } else {
                        tv_dbp.setText("随机血糖");
                        tv_dbp.setTextSize(14);
                        tv_p.setText(val + "");
                        if (valDouble > 11.1) {
                            tv_p.setTextColor(Color.parseColor("#CC0000"));
                        } else {
                            tv_p.setTextColor(Color.parseColor("#323232"));
                        }
                    }
                }
            }
        } else if (item.getOptionId().equals("eo2n7cfgrli6gh00")) {//血压的封装方法
            helper.setVisible(R.id.tv_sp, true)
                    .setVisible(R.id.tv_dbp, true);
            for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                Map<String, String> map = Utils.parseData(entry.getValue().toString());
                // idx and val arrive as decimal strings, so they go through Double and are
                // truncated: "120.7" becomes 120. Entries whose idx is not 0, 1 or 2 are skipped.
                int idx = Double.valueOf(map.get("idx").toString()).intValue();
                int val = Double.valueOf(map.get("val").toString()).intValue();
                if (idx == 0) {
                    helper.setText(R.id.tv_sp, val + "");
                    TextView t1 = (TextView) helper.getView(R.id.tv_sp);
                    // The bounds are inclusive: 140 and 80 stay grey, while 141 or 79 turn red.
                    if (val > 140 || val < 80) {
                        t1.setTextColor(Color.parseColor("#CC0000"));
                    } else {
                        t1.setTextColor(Color.parseColor("#323232"));
                    }

                } else if (idx == 1) {
                    helper.setText(R.id.tv_dbp, val + "");
                    TextView t2 = (TextView) helper.getView(R.id.tv_dbp);
                    // The second value follows the same rule: it is red only below 45 or above 90.
                    if (val > 90 || val < 45) {
                        t2.setTextColor(Color.parseColor("#CC0000"));
                    } else {
                        t2.setTextColor(Color.parseColor("#323232"));
                    }
                } else if (idx == 2) {
                    helper.setText(R.id.tv_p, val + "");
                    TextView t3 = (TextView) helper.getView(R.id.tv_p);
                    // The third value goes to tv_p and is red only below 55 or above 105.
                    if (val > 105 || val < 55) {
                        t3.setTextColor(Color.parseColor("#CC0000"));
                    } else {
                        t3.setTextColor(Color.parseColor("#323232"));
                    }
                }
            }
        } else {//其它常规数据封装方法
            for (Map.Entry<Integer, Object> entry : vals.entrySet()) {
                Map<String, String> map = Utils.parseData(entry.getValue().toString());
                int idx = Double.valueOf(map.get("idx").toString()).intValue();
                float val = Float.valueOf(map.get("val").toString());
                // Only the idx 0 entry is shown, and as a float it keeps its decimals, so "36.5"
                // displays as 36.5.
                if (idx == 0) {
                    helper.setText(R.id.tv_p, val + "")
                            .setVisible(R.id.tv_sp, false)
                            .setVisible(R.id.tv_dbp, false);
                }
            }
        }
    }
}
