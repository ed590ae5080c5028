/*
 * Lists drug records as cards, each showing the creation date, a creator label, the drug text and
 * a three-column image grid. setData supplies the context, the records and a uid-keyed user map.
 * It must be called before rows appear: the holders read the context when they are built, and the
 * list starts empty. Binding derives the creator label from the user map and saves it on the
 * record. Tapping a card passes that record to DrugRecordDetailsActivity.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.DrugRecordBean;
import com.brametra.pocketassistedpat.model.bean.ImageBean;
import com.brametra.pocketassistedpat.ui.DrugRecord.DrugRecordDetailsActivity;
import com.brametra.pocketassistedpat.ui.view.SpaceItemDecorationTwo;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrugRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DrugRecordBean.DrugsBean> data = new ArrayList<>();
    private MoreImageAdapter adapter;
    private Context context;
    /**
     * Maps a creator uid to that user's record; it is read on every bind to label who created a
     * drug record.
     */
    private Map<String, DrugRecordBean.UsersBean> users;

    public void setData(Context context, List<DrugRecordBean.DrugsBean> data, Map<String, DrugRecordBean.UsersBean> users) {
        this.context = context;

        // The list object held until now is emptied before the field is pointed at the new one.
        this.data.clear();
        this.data = data;
        this.users = users;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LogisticsViewHolder holder = null;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drug_receord, parent, false);
        holder = new LogisticsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LogisticsViewHolder) {
            String createUid = data.get(position).getCreateUid();
            String DrugsCreater = "";// 要赋值给 DrugsBean.drugsCreater
            ((LogisticsViewHolder) holder).tv_time.setText(String.valueOf(Utils.formatDatet2(data.get(position).getCreateTime())));
            // The body ignores i, so the same lookup repeats once per map entry. With an empty or
            // non-matching map, tv_time shows only the date and the creator label stays empty.
            for (int i = 0; i < users.size(); i++) {
                // The label follows these rules. A user with userType 2 gives "<name>医生处方"
                // (doctor's prescription). A name equal to the logged-in user name gives "自己创建".
                // Any other user gives "<name>创建". For a type-2 user named A, tv_time reads
                // "<date>  A医生处方".
                if (users.containsKey(createUid) && users.get(createUid).getUid().equals(createUid)) {
                    if (users.get(createUid).getUserType() == 2) {
                        ((LogisticsViewHolder) holder).tv_time.setText(Utils.formatDatet2(data.get(position).getCreateTime()) + "  " + users.get(createUid).getName() + "医生处方");
                        DrugsCreater = users.get(createUid).getName() + "医生处方";
                    } else if (SharedPreUtil.getUserName().equals(users.get(createUid).getName())) {
                        ((LogisticsViewHolder) holder).tv_time.setText(Utils.formatDatet2(data.get(position).getCreateTime()) + "  自己创建");
                        DrugsCreater = "自己创建";
                    } else {
                        ((LogisticsViewHolder) holder).tv_time.setText(Utils.formatDatet2(data.get(position).getCreateTime()) + "  " + users.get(createUid).getName() + "创建");
                        DrugsCreater = users.get(createUid).getName() + "创建";
                    }
                }
            }
            ((LogisticsViewHolder) holder).tv_drug_title.setText(data.get(position).getDrugDetail());
            // The image URLs are wrapped in ImageBean in the map's iteration order and shown
            // through MoreImageAdapter.
            List<ImageBean> imageBeenList = new ArrayList<>();
            for (Map.Entry<String, String> entry : data.get(position).getImages().entrySet()) {
                imageBeenList.add(new ImageBean(entry.getValue()));
            }
            // This field is replaced on each bind, so it refers to the adapter of the last row
            // bound.
            adapter = new MoreImageAdapter(imageBeenList, context);
            ((LogisticsViewHolder) holder).rl.setAdapter(adapter);

            final DrugRecordBean.DrugsBean bean = data.get(position);
            // Saved before any click, so DrugRecordDetailsActivity receives the label inside the
            // parcelled record.
            bean.setDrugCreater(DrugsCreater);

            // One bundle is made per bind, and the same bundle is reused if the card is tapped
            // again.
            final Bundle bundle = new Bundle();
            ((LogisticsViewHolder) holder).cv_drug_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle.putParcelable("DrugsBean", bean);
                    UIHelper.jumpTo(context, DrugRecordDetailsActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class LogisticsViewHolder extends RecyclerView.ViewHolder {
        View shuxian_up, shuxian_down;
        ImageView express_delivery_img;
        RecyclerView rl;
        CardView cv_drug_record;
        TextView tv_drug_title, tv_time;

        public LogisticsViewHolder(View itemView) {
            super(itemView);
            shuxian_up = itemView.findViewById(R.id.shuxian_up);
            shuxian_down = itemView.findViewById(R.id.shuxian_down);
            express_delivery_img = (ImageView) itemView.findViewById(R.id.express_delivery_img);
            cv_drug_record = (CardView) itemView.findViewById(R.id.cv_drug_record);
            rl = (RecyclerView) itemView.findViewById(R.id.rl_item);
            tv_drug_title = (TextView) itemView.findViewById(R.id.tv_drug_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            // The grid layout and the 2-unit spacing decoration are added once here rather than in
            // onBindViewHolder, so rebinding a recycled holder does not stack decorations.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            rl.addItemDecoration(new SpaceItemDecorationTwo(2));
            rl.setLayoutManager(gridLayoutManager);
        }
    }
}
