/*
 * Collects a full case record: a visit date, seven free-text fields and a grid of chosen images.
 * It submits them with CommonProtocol.caseAdd when the title bar action is tapped. The visit date
 * comes only from a year-month-day picker, which stores it as epoch milliseconds in caseTime, and
 * submission is refused until it is set. Images come back from ImagePicketUtil through
 * onActivityResult and are appended to the adapter, whose data list is sent as the image argument.
 * When request type 53 succeeds, the screen finishes and opens CaseRecordActivity for the same
 * patient.
 */
package com.brametra.pocketassistedpat.ui.patientArchives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.AddCaseImgsAdapter;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.SoftHideKeyBoardUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 添加新记录
 */

public class AddCaseRecordActivity extends BaseActivity {
    private RecyclerView rvImages;
    private AddCaseImgsAdapter mAdapter;
    /**
     * Request code that both starPicket and onActivityResult use; the two must stay equal or
     * picked images are ignored.
     */
    private static int CHOSE_IMG_ICON = 0x39AD;
    private TimePickerView pvCustomTime;
    private TextView tvCaseTime;
    private String patientId;
    private CommonProtocol mProtocol;
    /**
     * Null until the picker fires, then a decimal string of milliseconds; the submit check depends
     * on it.
     */
    private String caseTime;
    private EditText etPatientComplaint;
    private EditText etCurrentDisease;
    private EditText etDiagnosis;
    private EditText etDoctorSuggestion;
    private EditText etSecondExamination;
    private EditText etExamination;
    private EditText etSuggestion;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_case_record;
    }

    @Override
    public void initView() {
        setPageTitle("添加记录", "完成");
        rvImages = findView(R.id.rv_images);
        tvCaseTime = findView(R.id.tv_case_time);
        etPatientComplaint = findView(R.id.et_patient_complaint);
        etCurrentDisease = findView(R.id.et_current_disease);
        etDiagnosis = findView(R.id.et_diagnosis);
        etDoctorSuggestion = findView(R.id.et_doctor_suggestion);
        etSecondExamination = findView(R.id.et_second_examination);
        etExamination = findView(R.id.et_examination);
        etSuggestion = findView(R.id.et_suggestion);
        // The picker is built here, before any click, so the null check in onClick only guards a
        // missing instance.
        initCustomTimePicker();
    }

    @Override
    public void initListener() {
        SoftHideKeyBoardUtil.assistActivity(this);
        tvCaseTime.setOnClickListener(this);
        // A tap on the title bar action view arrives in onClick as the R.id.tv_more case, which
        // submits the form.
        mTvMore.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        hideSoftInput();
        if (mBundle != null){
            // With no Bundle, patientId stays null and is passed to caseAdd and to the next screen
            // as null.
            patientId = mBundle.getString("PATIENT_ID");
        }
        // Starts with no data; picked image paths are added later through addData.
        mAdapter = new AddCaseImgsAdapter(null);
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImages.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the last position opens the image picker with a count of 9; a tap on
                // any other position removes that image. notifyItemRemoved keeps the adapter
                // positions in line with the shortened list.
                if (position + 1 == mAdapter.getItemCount()){
                    ImagePicketUtil.starPicket(AddCaseRecordActivity.this, 9, CHOSE_IMG_ICON);
                } else {
                    mAdapter.getData().remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v, int id) {
        switch (id){
            case R.id.tv_case_time:
                hideSoftInput();
                if (pvCustomTime == null)
                    initCustomTimePicker();
                pvCustomTime.show();
                break;
            case R.id.tv_more:
                // Only the date is required; empty text fields are sent as empty strings.
                if (TextUtils.isEmpty(caseTime)){
                    showToast("请输入看病时间");
                    return;
                }
                // Arguments are positional, so their order must follow caseAdd's parameters. Three
                // slots get null, the text fields fill the slots after caseTime, and an empty
                // string comes right before the image list.
                mProtocol.caseAdd(callBack(true, true),
                        token, patientId, uid, SharedPreUtil.getUserName(), null,null, null,
                        caseTime, etPatientComplaint.getText().toString(), etCurrentDisease.getText().toString(),
                        etExamination.getText().toString(), etSecondExamination.getText().toString(),
                        etDiagnosis.getText().toString(), etDoctorSuggestion.getText().toString(),
                        etSuggestion.getText().toString(), "", mAdapter.getData());
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only request type 53 leads to navigation.
        if (reqType == 53){
            Bundle b = new Bundle();
            b.putString("PATIENT_ID", patientId);
            UIHelper.jumpToAndFinish(AddCaseRecordActivity.this, CaseRecordActivity.class, b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result that carries data has its paths appended.
        if (requestCode == CHOSE_IMG_ICON && data != null){
            mAdapter.addData(ImagePicketUtil.getPaths(data));
        }
    }

    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null current focus throws here; the exception is swallowed, so nothing happens.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    // 时间选择的控件初始化
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January, so the earliest day offered is the first of January ten years back;
        // the range ends at the current time.
        startDate.set(Calendar.getInstance().get(Calendar.YEAR)-10,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));
        //时间选择器
        pvCustomTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label uses Utils.formatDatet3, while caseTime keeps the exact milliseconds
                // of the picked Date for the request.
                tvCaseTime.setText(Utils.formatDatet3(date));
                caseTime = date.getTime() + "";
            }

        })
                .setDividerColor(ContextCompat.getColor(mContext, R.color.list_divider))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.c_323232))
                .setLineSpacingMultiplier(3.0f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleText("看病时间")
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .isCenterLabel(false)
                .build();
    }
}
