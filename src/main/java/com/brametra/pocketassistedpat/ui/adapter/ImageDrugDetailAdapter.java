/*
 * Shows a list of ImageBean pictures in a RecyclerView and reports taps back as a position. Each
 * holder gets this adapter as its click listener once, when it is created. Binding then stores the
 * current position as the root view's tag, and onClick reads that tag to call the registered
 * OnRecyclerViewItemClickListener. The list passed in is held by reference and drives
 * getItemCount.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.ImageBean;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

/**
 * 图片adapter
 */

public class ImageDrugDetailAdapter extends RecyclerView.Adapter<ImageDrugDetailAdapter.ImageHolder> implements View
        .OnClickListener {
    private List<ImageBean> imgs;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public ImageDrugDetailAdapter(List<ImageBean> imgs, Context mContext) {
        this.imgs = imgs;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageHolder imageHolder = new ImageHolder(mInflater.inflate(R.layout
                .item_image_drug_detail_adapter, parent,
                false));
        // The listener is attached once per holder rather than on every bind, and the position it
        // reports comes from the tag set in onBindViewHolder.
        imageHolder.root.setOnClickListener(this);

        return imageHolder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String url = imgs.get(position).getImgRes();
        // Only non-empty URLs are handed to LoadImgUtil, with picture_not_found passed as the
        // default drawable.
        if (!TextUtils.isEmpty(url)) {
            LoadImgUtil.setImg(mContext, R.drawable.picture_not_found, url, holder.iv);
        }
        // Re-tagging on every bind makes a recycled holder report its new position, not the one it
        // was created for.
        holder.root.setTag(position);

    }


    @Override
    public int getItemCount() {
        return imgs.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }

    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        ViewGroup root;

        public ImageHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            root = (ViewGroup) itemView;
        }

    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
