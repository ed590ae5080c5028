/*
 * Shows at most maxSize (3) thumbnails from an ImageBean list. When there are more images, the
 * last visible cell gets a translucent black overlay with a "+N" count of the hidden ones. The
 * overlay is built in code and added to the cell's root view, so binding has to both add it and
 * remove it as holders are recycled between positions.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.ImageBean;
import com.brametra.pocketassistedpat.util.LoadImgUtil;

import java.util.List;

/**
 * 图片adapter
 */

public class MoreImageAdapter extends RecyclerView.Adapter<MoreImageAdapter.ImageHolder>  {
    private List<ImageBean> imgs;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Upper limit on the cells shown; getItemCount returns the smaller of this value and the list
     * size.
     */
    private  int maxSize = 3;


    public MoreImageAdapter(List<ImageBean> imgs, Context mContext) {
        this.imgs = imgs;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(mInflater.inflate(R.layout.item_moreimage_adapter, parent,false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String url = imgs.get(position).getImgRes();
        if (!TextUtils.isEmpty(url)) {
            LoadImgUtil.setImg(mContext, R.drawable.picture_not_found, url, holder.iv);
        }

        // The overlay goes on the last cell only when images exceed maxSize, and only if the root
        // has at most one child, so a holder that already carries an overlay does not get a
        // second. For example, 5 images give 3 cells, and position 2 shows "+2".
        if (position==getItemCount()-1&&maxSize<imgs.size()&&holder.root.getChildCount()<=1){
            RelativeLayout relativeLayout=new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView ii=new ImageView(mContext);
            ii.setBackgroundColor(Color.parseColor("#000000"));
            ii.setAlpha(0.36f);
            TextView tv=new TextView(mContext);
            RelativeLayout.LayoutParams textParam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            tv.setTextColor(Color.parseColor("#FFFFFFFF"));
            tv.setText("+"+(imgs.size()-maxSize));
            relativeLayout.addView(ii,layoutParams);
            relativeLayout.addView(tv,textParam);
            holder.root.addView(relativeLayout);
        }else if (!(position==getItemCount()-1&&maxSize<imgs.size())&&holder.root.getChildCount()>1){
            holder.root.removeViewAt(holder.root.getChildCount()-1);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 images give 2 cells and 7 images give 3.
        return maxSize > imgs.size() ? imgs.size() : maxSize;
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

}
