/*
 * Shows one past case record, passed in through the launch bundle as a CaseRecordDetailBean:
 * content text, date, an image grid and an expandable block of clinical detail. The bean's isOpen
 * string decides whether the detail block starts expanded, and each tap on the toggle flips it.
 * The more button opens an action sheet offering an error report, which jumps to
 * ReportCaseErrorActivity, or delete. Delete sends caseCancel after confirmation. When request
 * type 52 succeeds, a PushAdapter event is posted on EventBus and the page closes.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.CaseRecordDetailBean;
import com.brametra.pocketassistedpat.model.bean.PushAdapter;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.patientArchives.ReportCaseErrorActivity;
import com.brametra.pocketassistedpat.ui.view.DeleteCommonDialog;
import com.brametra.pocketassistedpat.ui.view.ListImgsSerializable;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 历次病例详情
 */

public class CaseRecordDetailActivity extends BaseActivity {
    ImageButton btn_back;
    ImageButton iv_more;
    TextView tv_title;
    RelativeLayout rl_detail;
    TextView tv_content;
    TextView tv_date;
    TextView tv_patient_complaint;
    TextView tv_current_disease;
    TextView tv_examination;
    TextView tv_diagnosis;
    TextView tv_doctor_suggestion;
    TextView tv_suggestion;
    TextView tv_second_examination;
    TextView tv_more_detail;
    RecyclerView rv_images;
    View view_left;

    /**
     * caseId and patientId are copied from the bean and reused by the menu, the delete request and
     * the error report.
     */
    private String caseId;
    private String patientId;
    private CommonProtocol mProtocol;
    private CaseRecordDetailBean caseRecordDetailBean;
    /**
     * Set by the action sheet's delete item and checked in its dismiss listener, so the confirm
     * dialog opens only after the sheet has closed.
     */
    boolean delete;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_case_record_detail;
    }

    @Override
    public void initView() {
        btn_back = findView(R.id.btn_back);
        iv_more = findView(R.id.iv_more);
        tv_title = findView(R.id.tv_title);
        rl_detail = findView(R.id.rl_detail);
        tv_content = findView(R.id.tv_content);
        tv_date = findView(R.id.tv_date);
        tv_patient_complaint = findView(R.id.tv_patient_complaint);
        tv_current_disease = findView(R.id.tv_current_disease);
        tv_examination = findView(R.id.tv_examination);
        tv_diagnosis = findView(R.id.tv_diagnosis);
        tv_doctor_suggestion = findView(R.id.tv_doctor_suggestion);
        tv_suggestion = findView(R.id.tv_suggestion);
        tv_second_examination = findView(R.id.tv_second_examination);
        tv_more_detail = findView(R.id.tv_more_detail);
        rv_images = findView(R.id.rv_images);
        view_left = findView(R.id.view_left);
    }

    @Override
    public void initListener() {
        tv_more_detail.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    @Override
    public void initData() {

        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            // The bean must be in the bundle; caseId and patientId are read from it straight away.
            caseRecordDetailBean = mBundle.getParcelable("CaseRecordDetailBean");
            caseId = caseRecordDetailBean.getCaseId();
            patientId = caseRecordDetailBean.getPatientId();
        }else{
            // Without a bundle every view keeps its layout defaults and the image grid gets no
            // adapter.
            return;
        }

        // Only the exact string "true" counts as expanded; any other value shows the collapsed
        // state.
        if(caseRecordDetailBean.isOpen().equals("true")){
            tv_more_detail.setText("收起");
            rl_detail.setVisibility(View.VISIBLE);
        }else {
            tv_more_detail.setText("更多信息");
            rl_detail.setVisibility(View.GONE);
        }

        // Empty content hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(caseRecordDetailBean.getTv_content()))
            tv_content.setText(caseRecordDetailBean.getTv_content());
        else
            tv_content.setVisibility(View.GONE);
        tv_date.setText(caseRecordDetailBean.getTv_date());

        // The adapter keeps the image list so that a tap can hand the whole set to the photo
        // viewer.
        CaseImagesAdapter ca = new CaseImagesAdapter(caseRecordDetailBean.getImages());
        rv_images.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_images.setAdapter(ca);

        // When both chief complaint and present illness are empty, the toggle and the detail block
        // are hidden even if other fields have text, and no toggle listener is installed.
        if(TextUtils.isEmpty(caseRecordDetailBean.getTv_patient_complaint()) && TextUtils.isEmpty(caseRecordDetailBean.getTv_current_disease())){
            tv_more_detail.setVisibility(View.GONE);
            rl_detail.setVisibility(View.GONE);
        }else{
            // Labels are prefixed in code, so an empty field still shows its label with nothing
            // after it.
            tv_patient_complaint.setText("主诉："+caseRecordDetailBean.getTv_patient_complaint());
            tv_current_disease.setText("现病史："+caseRecordDetailBean.getTv_current_disease());
            tv_examination.setText("体格检查："+caseRecordDetailBean.getTv_examination());
            tv_diagnosis.setText("诊断："+caseRecordDetailBean.getTv_diagnosis());
            tv_doctor_suggestion.setText("治疗处理："+caseRecordDetailBean.getTv_doctor_suggestion());
            tv_suggestion.setText("建议："+caseRecordDetailBean.getTv_suggestion());
            tv_second_examination.setText("实验室检查及辅助检查："+caseRecordDetailBean.getTv_second_examination());
            // This listener replaces the one set on tv_more_detail in initListener, so the toggle
            // is handled here rather than in onClick(View, int).
            tv_more_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored string: "true" becomes "false" and any other value becomes
                    // "true", then the views follow the new value. view_left is changed only here,
                    // not in the initial setup.
                    boolean isOpen = caseRecordDetailBean.isOpen().equals("true") ? true : false;
                    caseRecordDetailBean.setOpen(!isOpen + "");
                    if (caseRecordDetailBean.isOpen().equals("true")) {
                        view_left.setVisibility(View.VISIBLE);
                        tv_more_detail.setText("收起");
                        rl_detail.setVisibility(View.VISIBLE);
                    } else {
                        view_left.setVisibility(View.INVISIBLE);
                        tv_more_detail.setText("更多信息");
                        rl_detail.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v, int id) {
        // Only the more button is dispatched here.
        switch (v.getId()) {
            case R.id.iv_more:
                showMoreMenu(caseId);
                break;
        }
    }

    private void showMoreMenu(final String caseId) {

       // Reset on every opening, so a sheet closed with cancel or with the report item does not
       // lead to a delete.
       delete = false;

        AlertView alertView = new AlertView(null, null, "取消", null,
                new String[]{"报错", "删除"}, this,
                AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
            // Positions follow the order of the item array: 0 is the error report, 1 is delete.
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        //跳转到报错页面
                        Bundle bundle = new Bundle();
                        bundle.putString("PATIENT_ID", patientId);
                        // The case id travels under CONTACT_ID, together with a type string for
                        // the report page.
                        bundle.putString("CONTACT_ID", caseId);
                        bundle.putString("type", "TYPE_REPORT_CASE_ERROR");
                        UIHelper.jumpTo(mContext, ReportCaseErrorActivity.class, bundle);
                        break;
                    case 1:
                        // Only records the choice; the confirm dialog is opened from the dismiss
                        // listener once the sheet is gone.
                        delete = true;
                        break;
                }

            }

        });
        alertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

                if(delete){
                    showDeleteComfit(caseId);
                }

            }
        });
        alertView.show();
    }

    /**
     * Asks for confirmation before a delete that cannot be undone; the cancel button or a touch
     * outside only closes the dialog.
     */
    private void showDeleteComfit(final String caseId) {
        final DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(this);
        builder.setMessage("删除此记录后不可恢复，确定要删除吗？");
        builder.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The delete result comes back through onSuccessCallBack as request type
                        // 52.
                        dialog.dismiss();
                        //删除
                        mProtocol.caseCancel(callBack(true, true), token, caseId);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        DeleteCommonDialog commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);

        // Type 52 is the caseCancel response; PushAdapter(true) is posted for any subscriber
        // before this page closes.
        if (reqType == 52) {
            MyToast.shortToast(CaseRecordDetailActivity.this, "删除成功");
            EventBus.getDefault().post(new PushAdapter(true));
            finish();
        }

    }

    /**
     * Fills the grid with images loaded by URL, falling back to the default image. The item
     * layout's root view must be an ImageView because itemView is cast to it directly.
     */
    private class CaseImagesAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
        /**
         * The same list given to the superclass, kept so that a tap can pass every image and not
         * just the tapped one.
         */
        private List<String> data2;

        private CaseImagesAdapter(@Nullable List<String> data) {
            super(R.layout.item_case_record_img, data);
            this.data2 = data;
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            ImageView iv = (ImageView) helper.itemView;
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.default_image, item, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ListImgsSerializable listImgsSerializable = new ListImgsSerializable();
                    listImgsSerializable.setStringList(data2);
                    bundle.putSerializable("ListImgsSerializable", listImgsSerializable);
                    // The position is read at click time, so it matches the cell's current place
                    // in the list.
                    bundle.putInt("position", helper.getAdapterPosition());
                    UIHelper.jumpTo(CaseRecordDetailActivity.this, BigPhotoViewActivity.class, bundle);
                }
            });

        }
    }

}
