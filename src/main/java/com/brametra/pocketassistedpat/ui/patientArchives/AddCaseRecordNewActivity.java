/*
 * Simplified case-record entry made of one free-text field, a year-month-day visit date and an
 * image grid. All three go through the same CommonProtocol.caseAdd call, with the text in one slot
 * and empty strings in the other text slots. The complete button is enabled only while the text
 * field is non-empty, and a click is still refused until a date has been picked. The date picker
 * is built on the first date tap. When request type 53 succeeds, the screen opens
 * CaseRecordActivity for the patient and finishes.
 */
package com.brametra.pocketassistedpat.ui.patientArchives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.adapter.AddCaseImgsAdapter;
import com.brametra.pocketassistedpat.ui.view.MyEditText;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 添加病历
 */

public class AddCaseRecordNewActivity extends BaseActivity {
    private MyEditText etContent;
    private TextView btnComplete;
    private TextView tvCaseTime;
    private TimePickerView pvCustomTime;
    private CommonProtocol mProtocol;
    private String patientId;
    private String caseTime;
    private AddCaseImgsAdapter mAdapter;
    private RecyclerView rvImgs;
    /**
     * Request code that both starPicket and onActivityResult use; the two must match for picked
     * paths to be added.
     */
    private static int CHOSE_IMG_ICON = 0x39AD;
    private String type;
    private String contentId;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_case_record_new;
    }

    @Override
    public void initView() {
        setPageTitle("添加记录");
        etContent = findView(R.id.et_content);
        tvCaseTime = findView(R.id.tv_case_time);
        rvImgs = findView(R.id.rv_imgs);
        btnComplete = findView(R.id.btn_complete);
    }

    @Override
    public void initListener() {
        tvCaseTime.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        // Sets the starting state: the button is disabled until the field has text.
        btnComplete.setEnabled(!TextUtils.isEmpty(etContent.getText()));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads s directly, so clearing the field disables the button again.
                btnComplete.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    @Override
    public void initData() {
        // Reads the patient id, CONTACT_ID and type from the Bundle; without a Bundle all of them
        // stay null.
        if (mBundle != null){
            patientId = mBundle.getString("PATIENT_ID");
            contentId = mBundle.getString("CONTACT_ID");
            type = mBundle.getString("type");
        }
        mProtocol = new CommonProtocol();
        mAdapter = new AddCaseImgsAdapter(null);
        rvImgs.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImgs.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The count passed to the picker is maxSize minus the current item count. With 4
                // items it is 10-4 = 6, and with 1 item both branches give 10-1 = 9.
                int maxSize = 10;
                int itemCount = mAdapter.getItemCount();
                // Only the last position opens the picker; any other tap removes the image at that
                // position.
                if (position + 1 == mAdapter.getItemCount()){
                    if (itemCount == 1){
                        ImagePicketUtil.starPicket(AddCaseRecordNewActivity.this, maxSize - 1, CHOSE_IMG_ICON);
                    } else {
                        ImagePicketUtil.starPicket(AddCaseRecordNewActivity.this, maxSize - itemCount, CHOSE_IMG_ICON);
                    }
                } else {
                    mAdapter.setSign(true);
                    mAdapter.getData().remove(position);
                    // notifyItemRemoved keeps the adapter positions in line with the list after
                    // removal.
                    mAdapter.notifyItemRemoved(position);
                }
            }
        });
    }

    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    // 时间选择的控件初始化
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.getInstance().get(Calendar.YEAR)-10,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));
        //时间选择器
        pvCustomTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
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

    @Override
    public void onClick(View v, int id) {
        switch (id){
            case R.id.btn_complete:
                // The enabled button guarantees text, but the date still has to be picked, since
                // caseTime is set only by the picker callback.
                if (TextUtils.isEmpty(caseTime)){
                    showToast("请输入看病时间");
                    return;
                }
                clickComplete();
                break;
            case R.id.tv_case_time:
                hideSoftInput();

                // The first date tap builds the picker; later taps reuse the same instance.
                if (pvCustomTime == null)
                    initCustomTimePicker();
                pvCustomTime.show();
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 53){
            Bundle b = new Bundle();
            b.putString("PATIENT_ID", patientId);
            UIHelper.jumpToAndFinish(AddCaseRecordNewActivity.this, CaseRecordActivity.class, b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result that carries data has its paths appended to the
        // grid.
        if (requestCode == CHOSE_IMG_ICON && data != null){
            mAdapter.addData(ImagePicketUtil.getPaths(data));
        }
    }

    private void clickComplete() {
        // Positional call that shares its layout with the full form. The free text goes in the
        // slot before caseTime, every text slot after it gets "", and the adapter's list is sent
        // as the images.
        mProtocol.caseAdd(
                callBack(true, true),
                token,
                patientId,
                uid,
                SharedPreUtil.getUserName(),
                null,
                null,
                etContent.getText().toString(),
                caseTime,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                mAdapter.getData());
    }
}
