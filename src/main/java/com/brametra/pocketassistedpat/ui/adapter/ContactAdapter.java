/*
 * Feeds IndexableAdapter, which asks for two kinds of rows: title rows inflated from
 * item_index_contact and contact rows from item_contact. Each contact bind looks up the doctor's
 * department, name, avatar url and fallback icon in the local database by the entry's exc uid. A
 * single bind therefore makes several lookups and shows whatever the database holds at that
 * moment.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Doctor contact list grouped by initial. A title row shows the initial; a contact row shows the
 * doctor's avatar, name and department, all read from the local db by the contact's exc uid.
 */
public class ContactAdapter extends IndexableAdapter<ContactMode> {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The context is kept for image loading in each bind. The inflater is created once here rather
     * than for every row.
     */
    public ContactAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. Attaching it here as
        // well would fail when the row is added again.
        return new IndexHolder(mInflater.inflate(R.layout.item_index_contact, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new ContactHolder(mInflater.inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexHolder) holder).tvIndex.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ContactMode entity) {
        ContactHolder vh = (ContactHolder) holder;
        String doctorUid = entity.getExcUid();
        // The department is read once and reused for both the text and the visibility check.
        String department = DbDataUtils.getDoctorDepartment(doctorUid);

        // The fallback icon and the avatar url are both looked up by the same doctor uid.
        LoadImgUtil.setAvaterImg(mContext, DbDataUtils.getDefaultIcon(doctorUid),
                DbDataUtils.getUserHeadImgUrlByUid(doctorUid), vh.ivHead);
        vh.tvName.setText(DbDataUtils.getDoctorName(doctorUid));
        // The department tag only shows when the doctor has one.
        vh.tvType.setText(department);
        // Visibility is set either way on every bind because holders are recycled. Setting only
        // GONE would leave a reused row's tag hidden for a doctor who has a department.
        vh.tvType.setVisibility(TextUtils.isEmpty(department) ? View.GONE : View.VISIBLE);
    }

    private class IndexHolder extends RecyclerView.ViewHolder {
        TextView tvIndex;

        public IndexHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Caches the three row views, so each bind avoids calling findViewById again.
     */
    private class ContactHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvType;

        public ContactHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
