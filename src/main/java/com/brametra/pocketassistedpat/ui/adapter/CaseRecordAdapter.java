/*
 * Renders one case record per row: a title, a date with a creator label, an expandable block of
 * seven case fields, and a three-column grid of attached images. The creator label is computed
 * during binding and stored on the record. The title and detail click handlers later copy it into
 * the bean sent to CaseRecordDetailActivity. Expansion state lives on each record's open flag, and
 * toggling the flag then rebinding every row is what opens or closes the block. Tapping an image
 * opens BigPhotoViewActivity with the row's full URL list and the tapped position.
 */
package com.brametra.pocketassistedpat.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.model.bean.CaseQuery;
import com.brametra.pocketassistedpat.model.bean.CaseRecordDetailBean;
import com.brametra.pocketassistedpat.ui.activity.BigPhotoViewActivity;
import com.brametra.pocketassistedpat.ui.activity.CaseRecordDetailActivity;
import com.brametra.pocketassistedpat.ui.view.ListImgsSerializable;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CaseRecordAdapter extends BaseQuickAdapter<CaseQuery.CasesRecord, BaseViewHolder> {

    /**
     * Used to start activities from the click handlers, both in this adapter and in the nested
     * image adapter.
     */
    private Context context;

    public CaseRecordAdapter(@Nullable List<CaseQuery.CasesRecord> data, Context context) {
        super(R.layout.item_case_record, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseQuery.CasesRecord item) {
        // A new formatter is made on each bind; every date in a row, including those built inside
        // the click handlers, is formatted as year-month-day from the record's caseTime in
        // milliseconds.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy-MM-dd");
        // The overflow button ib_more is only registered as a child click; its action belongs to
        // the listener set on this adapter.
        helper.addOnClickListener(R.id.ib_more);
        TextView tv_title = helper.getView(R.id.tv_title);
        final TextView tv_date = helper.getView(R.id.tv_date);
        if (!TextUtils.isEmpty(item.getTitle())) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(item.getTitle());
        } else {
            tv_title.setVisibility(View.GONE);
        }
        String createUid = item.getCreateUid();
        String doctorName = item.getDoctorName();
        SharedPreUtil.getUserName();
        final String uid = SharedPreUtil.getUid(); // 自己的uid

        String drugsCreater = "";

        // The creator label is chosen in this order. If the logged-in uid equals createUid, it is
        // "自己创建" (self-created). Otherwise a non-empty doctor name gives "<name>创建", and failing
        // that it is "病人创建" (patient-created). uid is the receiver of equals, so it must not be
        // null; a null createUid just fails the match.
        if (uid.equals(createUid)) {
            tv_date.setText(sdf.format(new Date(item.getCaseTime())) + "  自己创建");
            drugsCreater = "自己创建";
        } else if (!TextUtils.isEmpty(doctorName)) {
            tv_date.setText(sdf.format(new Date(item.getCaseTime())) + "  " + doctorName + "创建");
            drugsCreater = doctorName + "创建";
        } else {
            tv_date.setText(sdf.format(new Date(item.getCaseTime())) + "  病人创建");
            drugsCreater = "病人创建";
        }

        TextView tv_more_detail = helper.getView(R.id.tv_more_detail);
        RelativeLayout rl_detail = helper.getView(R.id.rl_detail);

        // When both the chief complaint and the present illness are empty, the whole detail block
        // and its toggle are hidden, whatever the other five fields hold.
        if (TextUtils.isEmpty(item.getPatientComplaint()) && TextUtils.isEmpty(item.getCurrentDisease())) {// 病例记录不完整
            tv_more_detail.setVisibility(View.GONE);
            rl_detail.setVisibility(View.GONE);
        } else {
            // Each field is prefixed by its label, and an empty or null value leaves just the
            // label, e.g. "诊断：" for a missing diagnosis.
            helper.setText(R.id.tv_patient_complaint, "主诉：" + (TextUtils.isEmpty(item.getPatientComplaint()) ? "" : item.getPatientComplaint()))
                    .setText(R.id.tv_current_disease, "现病史：" + (TextUtils.isEmpty(item.getCurrentDisease()) ? "" : item.getCurrentDisease()))
                    .setText(R.id.tv_diagnosis, "诊断：" + (TextUtils.isEmpty(item.getDiagnosis()) ? "" : item.getDiagnosis()))
                    .setText(R.id.tv_doctor_suggestion, "治疗处理：" + (TextUtils.isEmpty(item.getDoctortSuggestion()) ? "" : item.getDoctortSuggestion()))
                    .setText(R.id.tv_second_examination, "实验室检查及辅助检查：" + (TextUtils.isEmpty(item.getSecondExamination()) ? "" : item.getSecondExamination()))
                    .setText(R.id.tv_suggestion, "建议：" + (TextUtils.isEmpty(item.getSuggestion()) ? "" : item.getSuggestion()))
                    .setText(R.id.tv_examination, "体格检查：" + (TextUtils.isEmpty(item.getExamination()) ? "" : item.getExamination()));
            // The toggle is visible in both states; only the block's visibility and the toggle
            // text (collapse or more info) follow the open flag.
            if (item.isOpen()) {
                tv_more_detail.setVisibility(View.VISIBLE);
                rl_detail.setVisibility(View.VISIBLE);
                tv_more_detail.setText("收起");
            } else {
                tv_more_detail.setVisibility(View.VISIBLE);
                tv_more_detail.setText("更多信息");
                rl_detail.setVisibility(View.GONE);
            }
        }

        // The listener only flips the flag; notifyDataSetChanged then rebinds every visible row,
        // which runs the branch above and changes what is shown.
        tv_more_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setOpen(!item.isOpen());
                notifyDataSetChanged();
            }
        });

        final String finalDrugsCreater = drugsCreater;
        // Stored on the record so the handlers below, which run later, read the same label through
        // getDrugsCreater.
        item.setDrugsCreater(finalDrugsCreater);

        rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("yyyy-MM-dd");
                // The image URLs are the map's values in HashMap iteration order, which is not
                // insertion order; the keys are dropped.
                List<String> urls = new ArrayList<>();
                HashMap<String, String> images = item.getImages();
                for (String key : images.keySet()) {
                    urls.add(images.get(key));
                }
                CaseRecordDetailBean caseRecordDetailBean = new CaseRecordDetailBean();
                caseRecordDetailBean.setTv_content(item.getTitle());
                caseRecordDetailBean.setTv_date(sdf.format(new Date(item.getCaseTime())) + "  " + item.getDrugsCreater());
                caseRecordDetailBean.setTv_patient_complaint(item.getPatientComplaint());
                caseRecordDetailBean.setTv_current_disease(item.getCurrentDisease());
                caseRecordDetailBean.setTv_examination(item.getExamination());
                caseRecordDetailBean.setTv_second_examination(item.getSecondExamination());
                caseRecordDetailBean.setTv_diagnosis(item.getDiagnosis());
                caseRecordDetailBean.setTv_doctor_suggestion(item.getDoctortSuggestion());
                caseRecordDetailBean.setTv_suggestion(item.getSuggestion());
                caseRecordDetailBean.setImages(urls);
                // The open flag travels as the string "true" or "false", not as a boolean.
                caseRecordDetailBean.setOpen(item.isOpen() + "");
                caseRecordDetailBean.setCaseId(item.getCaseId());
                caseRecordDetailBean.setPatientId(item.getPatientId());

                Bundle bundle = new Bundle();
                bundle.putParcelable("CaseRecordDetailBean", caseRecordDetailBean);
                UIHelper.jumpTo(context, CaseRecordDetailActivity.class, bundle);
            }
        });

        // Tapping the title builds the same detail bean and opens the same screen as tapping the
        // detail block.
        helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("yyyy-MM-dd");
                List<String> urls = new ArrayList<>();
                HashMap<String, String> images = item.getImages();
                for (String key : images.keySet()) {
                    urls.add(images.get(key));
                }
                CaseRecordDetailBean caseRecordDetailBean = new CaseRecordDetailBean();
                caseRecordDetailBean.setTv_content(item.getTitle());
                caseRecordDetailBean.setTv_date(sdf.format(new Date(item.getCaseTime())) + "  " + item.getDrugsCreater());
                caseRecordDetailBean.setTv_patient_complaint(item.getPatientComplaint());
                caseRecordDetailBean.setTv_current_disease(item.getCurrentDisease());
                caseRecordDetailBean.setTv_examination(item.getExamination());
                caseRecordDetailBean.setTv_second_examination(item.getSecondExamination());
                caseRecordDetailBean.setTv_diagnosis(item.getDiagnosis());
                caseRecordDetailBean.setTv_doctor_suggestion(item.getDoctortSuggestion());
                caseRecordDetailBean.setTv_suggestion(item.getSuggestion());
                caseRecordDetailBean.setImages(urls);
                caseRecordDetailBean.setOpen(item.isOpen() + "");
                caseRecordDetailBean.setCaseId(item.getCaseId());
                caseRecordDetailBean.setPatientId(item.getPatientId());

                Bundle bundle = new Bundle();
                bundle.putParcelable("CaseRecordDetailBean", caseRecordDetailBean);
                UIHelper.jumpTo(context, CaseRecordDetailActivity.class, bundle);
            }
        });

        RecyclerView rvImages = helper.getView(R.id.rv_images);
        // A new three-column layout manager and a new image adapter are installed on every bind,
        // so a recycled row never keeps the previous record's images.
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        List<String> urls = new ArrayList<>();
        HashMap<String, String> images = item.getImages();
        for (String key : images.keySet()) {
            urls.add(images.get(key));
        }
        CaseImagesAdapter ca = new CaseImagesAdapter(urls);
        rvImages.setAdapter(ca);
    }

    /**
     * Lays out one case's image URLs in the row's grid; it is non-static, so its clicks can use
     * the outer adapter's context.
     */
    private class CaseImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Kept so that a click can hand the whole URL list, not just the tapped URL, to the photo
         * viewer.
         */
        private List<String> data2;

        private CaseImagesAdapter(@Nullable List<String> data) {
            super(R.layout.item_case_record_img, data);
            data2 = data;
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            // The item layout's root view is cast to ImageView, so item_case_record_img must have
            // an ImageView as its root.
            ImageView iv = (ImageView) helper.itemView;
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.default_image, item, iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ListImgsSerializable listImgsSerializable = new ListImgsSerializable();
                    listImgsSerializable.setStringList(data2);
                    bundle.putSerializable("ListImgsSerializable", listImgsSerializable);
                    // The position is read at tap time rather than captured at bind time, so it
                    // matches where the holder sits then.
                    bundle.putInt("position", helper.getAdapterPosition());
                    UIHelper.jumpTo(context, BigPhotoViewActivity.class, bundle);
                }
            });
        }
    }
}
