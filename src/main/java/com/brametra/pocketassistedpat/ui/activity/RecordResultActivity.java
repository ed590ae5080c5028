/*
 * Shows one patient record, passed in through the bundle, as a card with head image, name, age,
 * sex and creator, and offers to apply for a link to that record. initData fills the card from the
 * RECORD parcelable. It then checks the local FamilyRecord table by patient number to decide
 * whether the link button is live. It also keeps the patient id, which the button's click passes
 * to ApplyVerifyActivity.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.db.FamilyRecord;
import com.brametra.pocketassistedpat.greendao.gen.FamilyRecordDao;
import com.brametra.pocketassistedpat.model.bean.RecordResult;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

/**
 * describe ：档案
 */

public class RecordResultActivity extends BaseActivity {

    private CardView cardView;

    /**
     * 头像
     */
    private CircleImageView ivHead;

    /**
     * 建档人头像
     */
    private CircleImageView ivBelongHead;

    private TextView tvName;

    /**
     * 年龄·性别
     */
    private TextView tvSexOrAge;

    /**
     * 建档人
     */
    private TextView tvBookRunner;

    /**
     * 申请关联
     */
    private TextView tvCallOrAdd;

    private LinearLayout ll_belong_head;

    /**
     * Empty until initData reads a record; besides the fixed type, it is the only value onClick
     * sends.
     */
    private String patientId ="";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_record_result;
    }

    @Override
    public void initView() {
        setPageTitle("搜索结果");
        cardView= (CardView) findViewById(R.id.card_view);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivBelongHead = (CircleImageView) findViewById(R.id.iv_belong_head);
        ll_belong_head= (LinearLayout) findViewById(R.id.ll_belong_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSexOrAge= (TextView) findViewById(R.id.tv_sex_or_age);
        tvBookRunner = (TextView) findViewById(R.id.tv_book_runner);
        tvCallOrAdd= (TextView) findViewById(R.id.tv_call_or_add);
        // The card stays hidden until initData has filled it, so a missing bundle leaves the page
        // without a card.
        cardView.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        tvCallOrAdd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (mBundle != null) {
            RecordResult.ObjBean reconrd = mBundle.getParcelable("RECORD");
            // The link check further down uses this bundle value, not a field of the record.
            String patientNum = mBundle.getString("PATIENT_NUM");//患者编号

            LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, reconrd.getRealHeadImage(), ivHead);

                int sex = reconrd.getSex();
            // Sex 2 gets the female placeholder; 1, 0 and any other value fall back to the male
            // one, which the load just above already used.
            if (sex > 0) {//0:未知；1：男；2：女
                if (sex == 1) {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, reconrd.getRealHeadImage(), ivHead);
                } else {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, reconrd.getRealHeadImage(), ivHead);
                }
            } else {//未知默认是男
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, reconrd.getRealHeadImage(), ivHead);
            }
            // An empty creator image shows the belong-to-me icon instead of a placeholder.
            if (!TextUtils.isEmpty(reconrd.getCreateHeadImage())) {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, reconrd.getCreateHeadImage(), ivBelongHead);//建档人头像
            } else {
                ivBelongHead.setImageResource(R.mipmap.icon_belong_to_me);
            }

            tvName.setText(reconrd.getRealName());
            // Age 30 produces text such as '30岁·' followed by whatever getSexString() returns.
            tvSexOrAge.setText(reconrd.getAge()+"岁"+ "·"+reconrd.getSexString());
            tvBookRunner.setText("建档人 - "+reconrd.getCreateName());

            // greenDAO's unique() returns null when no row matches and throws when more than one
            // does, so the patient number must identify at most one local record.
            FamilyRecord familyRecord = DbUtil.getFamilyRecordDao()
                    .queryBuilder()
                    .where(FamilyRecordDao.Properties.PatientNum.eq(patientNum))
                    .unique();
            // When a local record exists, the creator row is shown and the button reads as linked
            // and is made not clickable; otherwise the button offers the apply-link action.
            if (familyRecord != null) {
                ll_belong_head.setVisibility(View.VISIBLE);
                tvCallOrAdd.setText("已关联");
                tvCallOrAdd.setClickable(false);
            } else {
                tvCallOrAdd.setText("申请关联");
                tvCallOrAdd.setClickable(true);
            }
            cardView.setVisibility(View.VISIBLE);

            patientId=reconrd.getPatientId();
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_call_or_add:
                // Opens the verification screen in ADD_RECORD mode for the stored patient id.
                Bundle b=new Bundle();
                b.putString("TYPE", "ADD_RECORD");
                b.putString("PATIENT_ID" , patientId);
                UIHelper.jumpTo(mContext, ApplyVerifyActivity.class,b);
                break;
        }
    }
}
