/*
 * Shows one drug record passed in as a parcelable DrugsBean: its time, creator and text, plus its
 * images in a three-column grid that opens a full-screen viewer on tap. initView reads the record
 * and shows the more icon only when the creator field equals the self-created label; initData then
 * fills the views. The more icon opens a two-choice sheet. The first choice hands the record's
 * patient and log ids to the report screen. The second asks for confirmation and calls drugCancel.
 * A successful delete reopens the drug record list for the same patient and closes this screen.
 */
package com.brametra.pocketassistedpat.ui.DrugRecord;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.DrugRecordBean;
import com.brametra.pocketassistedpat.model.bean.ImageBean;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.activity.BigPhotoViewActivity;
import com.brametra.pocketassistedpat.ui.adapter.ImageDrugDetailAdapter;
import com.brametra.pocketassistedpat.ui.patientArchives.ReportCaseErrorActivity;
import com.brametra.pocketassistedpat.ui.view.BottomdialogTwo;
import com.brametra.pocketassistedpat.ui.view.DeleteCommonDialog;
import com.brametra.pocketassistedpat.ui.view.ListImgsSerializable;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DrugRecordDetailsActivity extends BaseActivity {

    private RecyclerView rl;
    private TextView tvTime;
    private TextView tvDrugTitle;

    private DrugRecordBean.DrugsBean drugsBean = null;
    private ImageDrugDetailAdapter adapter;

    private List<String> imageList;
    private List<ImageBean> imageBeenList;
    private ImageView ivMore;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_drug_record_details;
    }

    @Override
    public void initView() {
        setPageTitle("用药详情");

        if (null != mBundle)
            drugsBean = mBundle.getParcelable("DrugsBean");

        ivMore = (ImageView) findView(R.id.iv_more);
        // Only this exact creator label makes the icon visible; for any other value the icon keeps
        // the visibility set in the layout.
        if (drugsBean.getDrugCreater().equals("自己创建")) {
            ivMore.setVisibility(View.VISIBLE);
        }

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDrugTitle = (TextView) findViewById(R.id.tv_drug_title);
        rl = (RecyclerView) findViewById(R.id.rl_item);
        rl.setLayoutManager(new GridLayoutManager(mContext, 3));

        mProtocol = new CommonProtocol();
    }

    @Override
    public void initListener() {
        ivMore.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Once an adapter exists the block is skipped. A record without images never gets an
        // adapter, so a later call would set the texts again.
        if (null == adapter) {
            // The text is the formatted createTime, two spaces, then the creator label.
            tvTime.setText(Utils.formatDatet2(drugsBean.getCreateTime()) + "  " + drugsBean.getDrugCreater());
            tvDrugTitle.setText(drugsBean.getDrugDetail());

            imageBeenList = new ArrayList<>();
            imageList = new ArrayList<>();

            // A null or empty image map hides the grid and leaves the adapter null.
            if (null != drugsBean.getImages() && drugsBean.getImages().size() != 0) {
                // Only the map values are used; the keys are ignored. Both lists are filled in the
                // same loop, so index i in imageBeenList and imageList is the same picture, which
                // the click handler relies on when it passes position.
                Iterator<Map.Entry<String, String>> it = drugsBean.getImages().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    imageBeenList.add(new ImageBean(entry.getValue()));
                    // 向临时图片集合增加数据
                    imageList.add(new ImageBean(entry.getValue()).getImgRes());
                }
                adapter = new ImageDrugDetailAdapter(imageBeenList, this);
                rl.setAdapter(adapter);
                adapter.setOnItemClickListener(new ImageDrugDetailAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle bundle = new Bundle();
                        ListImgsSerializable listImgsSerializable = new ListImgsSerializable();
                        // The whole list travels with the tapped position, so the viewer receives
                        // every image of the record, not only the tapped one.
                        listImgsSerializable.setStringList(imageList);
                        bundle.putSerializable("ListImgsSerializable", listImgsSerializable);
                        bundle.putInt("position", position);
                        UIHelper.jumpTo(DrugRecordDetailsActivity.this, BigPhotoViewActivity.class, bundle);
                    }
                });
            } else {
                rl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.iv_more:
                // The first choice reports an error on this record; the second deletes it.
                BottomdialogTwo bd = new BottomdialogTwo(mContext, true, "报错", "删除", new BottomdialogTwo.DeleteListenerTwo() {
                    @Override
                    public void onFirst(TextView mDeleteView) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PATIENT_ID", drugsBean.getPatientId());
                        // The drug log id is sent under CONTACT_ID, alongside the patient id and
                        // the report-error type.
                        bundle.putString("CONTACT_ID", drugsBean.getDrugLogId());
                        bundle.putString("type", "TYPE_REPORT_CASE_ERROR");
                        UIHelper.jumpTo(mContext, ReportCaseErrorActivity.class, bundle);
                    }

                    @Override
                    public void onSecond(TextView mDeleteView) {
                        // Deleting needs a second confirmation, and only the positive button sends
                        // the request.
                        final DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(DrugRecordDetailsActivity.this);
                        builder.setMessage("删除此记录后不可恢复，确定要删除吗？");
                        builder.setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The dialog is dismissed before the request starts. The
                                        // handlers below treat request type 0 as the reply to this
                                        // delete.
                                        mProtocol.drugCancel(callBack(false, false), token, drugsBean.getDrugLogId());
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        final DeleteCommonDialog dialog = builder.create();
                        // Touching outside the dialog closes it without deleting.
                        dialog.setCanceledOnTouchOutside(true);

                        dialog.show();
                    }
                });
                bd.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 0) {
            showToast("删除成功");
            Bundle bundle = new Bundle();
            bundle.putString("PATIENT_ID", drugsBean.getPatientId());
            // The list screen is reopened with the patient id rather than just finishing, so its
            // initData queries again and the deleted record is gone.
            UIHelper.jumpToAndFinish(this, DrugRecordActivity.class, bundle);
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0) {
            // On failure the message object is cast to the server response, and its text is shown
            // as is.
            BaseResponse b = (BaseResponse) msg.obj;
            showToast(b.getMsg());
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
    }
}
