/*
 * Collects one blood pressure reading (systolic, diastolic and pulse) with a measurement time,
 * checks it, submits it through CommonProtocol and then moves to a chart or a details screen.
 * initView looks up the fields and builds the time picker, initListener attaches one watcher per
 * input and the click handler, and initData puts the current time in the date label and reads the
 * incoming bundle. The watchers keep the latest parsed numbers in three Integer fields, which the
 * completion click checks before building the request. One shared SimpleDateFormat formats and
 * parses the date label, and the picker switches its pattern.
 */
package com.brametra.pocketassistedpat.ui.patientArchives;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.OptionAttrValue;
import com.brametra.pocketassistedpat.model.bean.OptionValue;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataDetailsActivity;
import com.brametra.pocketassistedpat.ui.BodyData.RunChartActivity;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 添加血压页面
 */
public class AddBloodPressureActivity extends BaseActivity {
    private TextView tvDate;
    private EditText etSystolic, etDiastolic, etPulse;
    private Button btnComplete;
    /**
     * Built in initView and rebuilt on a date tap if it is still null; its callback writes the
     * chosen time into tvDate.
     */
    private TimePickerView pvCustomTime;
    private CommonProtocol mProtocol;
    private String selfexaminationid;
    private String optionId;
    private String optionname;
    private String unit;
    /**
     * Read from the bundle; decides whether a successful save returns to RunChartActivity or to
     * BodyDataDetailsActivity.
     */
    private boolean fromChart;

    /**
     * Shared by initData, the picker callback, the completion click and the success callback, so
     * its pattern at any moment depends on which of them ran last.
     */
    SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
    /**
     * Epoch milliseconds as a string, forwarded to the chart screen; initData replaces it with the
     * bundle value, which may be null.
     */
    private String recordtime = "0";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_blood_pressure;
    }

    @Override
    public void initView() {
        setPageTitle("添加血压");
        //日期
        tvDate = findView(R.id.tv_date);
        //收缩压
        etSystolic = findView(R.id.et_systolic);
        //舒张压
        etDiastolic = findView(R.id.et_diastolic);
        //脉搏
        etPulse = findView(R.id.et_pulse);
        //完成
        btnComplete = findView(R.id.btn_complete);

        initCustomTimePicker();
    }

    @Override
    public void initListener() {
        // Sets the starting enabled state before any watcher exists, because watchers only fire on
        // later edits.
        btnComplete.setEnabled(!TextUtils.isEmpty(etSystolic.getText()) && !TextUtils.isEmpty(etDiastolic.getText()) && !TextUtils.isEmpty(etPulse.getText()));

        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button stays enabled only while all three fields are non-empty, so every
                // watcher re-checks every field, not just its own.
                btnComplete.setEnabled(!TextUtils.isEmpty(etSystolic.getText()) && !TextUtils.isEmpty(etDiastolic.getText()) && !TextUtils.isEmpty(etPulse.getText()));
                // Strips a leading zero: "05" becomes "5" with the cursor after it, and "00"
                // clears the field. The setText call fires this watcher again with the new text,
                // and the rest of this pass then reads that text.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (s.toString().substring(1, 2).equals("0")) {
                        etSystolic.setText("");
                        return;
                    } else {
                        etSystolic.setText(s.subSequence(1, 2));
                        etSystolic.setSelection(1);
                    }
                }
                // The systolic thresholds only show a warning toast; the one exception is a value
                // above 300, which shows an error and clears the field. Worked example: 150 is
                // above 140 and below 180, so it gets the "high" warning. Values below 60 get no
                // toast here and are rejected on completion instead.
                etSystolic.setTextColor(getResources().getColor(R.color.black));
                String systolic = etSystolic.getText().toString();
                if (!TextUtils.isEmpty(systolic)) {
                    /**
                     * 将收缩压进行解析
                     * 解析之后如果超出正常范围就进行提示
                     */
                    integer_systolic = Integer.valueOf(systolic);
                    if (integer_systolic >= 180 && integer_systolic <= 300) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "血压为重度高血压，请注意");
                    } else if (integer_systolic > 140 && integer_systolic < 180) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "血压值偏高，请留意");
                    } else if (integer_systolic < 80 && integer_systolic >= 60) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "血压值偏低，请注意");
                    } else if (integer_systolic > 300) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "输入数值有误，请重新输入");
                        etSystolic.setText("");
                    }
                }
            }
        };

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnComplete.setEnabled(!TextUtils.isEmpty(etSystolic.getText()) && !TextUtils.isEmpty(etDiastolic.getText()) && !TextUtils.isEmpty(etPulse.getText()));
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (s.toString().substring(1, 2).equals("0")) {
                        etDiastolic.setText("");
                        return;
                    } else {
                        etDiastolic.setText(s.subSequence(1, 2));
                        etDiastolic.setSelection(1);
                    }
                }
                // Same pattern as systolic with diastolic limits: above 200 is an error and clears
                // the field, 110–200 is severe, 91–109 is high and 30–44 is low. For example, 95
                // falls in the "high" band. Values under 30 are left for the completion check.
                etDiastolic.setTextColor(getResources().getColor(R.color.black));
                String diasolic = etDiastolic.getText().toString();
                if (!TextUtils.isEmpty(diasolic)) {
                    /**
                     * 将舒张压进行解析
                     * 解析之后如果超出正常范围就进行提示
                     */
                    integer_Diastolic = Integer.valueOf(diasolic);
                    if (integer_Diastolic > 200) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "输入数值有误，请重新输入");
                        etDiastolic.setText("");
                    } else if (integer_Diastolic >= 110 && integer_Diastolic <= 200) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "血压为重度高血压，请注意");
                    } else if (integer_Diastolic > 90 && integer_Diastolic < 110) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "血压值偏高，请留意");
                    } else if (integer_Diastolic < 45 && integer_Diastolic >= 30) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "血压值偏低，请注意");
                    }
                }
            }
        };

        TextWatcher textWatcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnComplete.setEnabled(!TextUtils.isEmpty(etSystolic.getText()) && !TextUtils.isEmpty(etDiastolic.getText()) && !TextUtils.isEmpty(etPulse.getText()));
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (s.toString().substring(1, 2).equals("0")) {
                        etPulse.setText("");
                        return;
                    } else {
                        etPulse.setText(s.subSequence(1, 2));
                        etPulse.setSelection(1);
                    }
                }
                // Pulse bands: above 300 is an error and clears the field, 150–300 is too fast,
                // and both 106–149 and 30–54 get the same "abnormal" toast. For example, 120 shows
                // the abnormal message.
                etPulse.setTextColor(getResources().getColor(R.color.black));
                String pulse = etPulse.getText().toString();
                if (!TextUtils.isEmpty(pulse)) {
                    /**
                     * 将脉搏进行解析
                     * 解析之后如果超出正常范围就进行提示
                     */
                    integer_Pulse = Integer.valueOf(pulse);
                    if (integer_Pulse > 300) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "输入数值有误，请重新输入");
                        etPulse.setText("");
                    } else if (integer_Pulse >= 150 && integer_Pulse <= 300) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "脉搏过快，请注意");
                    } else if (integer_Pulse > 105 && integer_Pulse < 150) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "脉搏异常，请留意");
                    } else if (integer_Pulse < 55 && integer_Pulse >= 30) {
                        MyToast.shortToast(AddBloodPressureActivity.this, "脉搏异常，请留意");
                    }
                }
            }
        };

        etSystolic.addTextChangedListener(textWatcher1);
        etDiastolic.addTextChangedListener(textWatcher2);
        etPulse.addTextChangedListener(textWatcher3);

        // Both views go to BaseActivity's listener, which calls onClick(View, int) with the view
        // id.
        btnComplete.setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Sets the parse/format pattern here because the instance starts with the platform's
        // default format.
        sdf.applyPattern("yyyy-MM-dd HH:mm");
        tvDate.setText(sdf.format(new Date(System.currentTimeMillis())));

        mProtocol = new CommonProtocol();

        // Without a bundle the ids stay null, fromChart stays false and recordtime keeps "0".
        if (mBundle != null) {
            optionId = mBundle.getString("OPTION_ID");
            optionname = mBundle.getString("OPTIONNAME");
            selfexaminationid = mBundle.getString("SELFEXAMINATIONID");
            unit = mBundle.getString("UNIT");
            fromChart = mBundle.getBoolean("FROM_CHART");
            recordtime=mBundle.getString("RECORDTIME");
        }
    }

    /**
     * All three start at 0, so a field never parsed fails the completion range checks.
     */
    Integer integer_systolic = 0;
    Integer integer_Diastolic = 0;
    Integer integer_Pulse = 0;

    /**
     * 网络请求回调
     * @param reqType 网络请求的类型
     * @param data 返回的实体类
     */
    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        // Only one request type is handled here; any other type gets just the base class's
        // handling.
        super.onSuccessCallBack(reqType, data);
        if (reqType == 56) {//添加身体数据
            if (fromChart) {//返回图表界面
                try {
                    // RECORDTIME only moves forward, so the new reading falls inside the chart's window.
                    long time = sdf.parse(tvDate.getText().toString()).getTime();
                    // For example, with recordtime "1000" and a picked time of 2000 ms, recordtime
                    // becomes "2000"; an earlier picked time leaves it as it was. A null or
                    // non-numeric recordtime throws inside the try, which shows the error toast
                    // and returns without navigating.
                    if (time - Long.parseLong(recordtime) > 0) {
                        recordtime = String.valueOf(time);
                    }
                } catch (Exception e) {
                    showToast("获取测量时间错误");
                    return;
                }
                // The chart bundle carries the same four keys it needs to reload, plus the
                // possibly advanced RECORDTIME.
                Bundle bundle = new Bundle();
                bundle.putString("OPTIONNAME", optionname);
                bundle.putString("OPTION_ID", optionId);
                bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                bundle.putString("UNIT", unit);
                bundle.putString("RECORDTIME",recordtime);
                UIHelper.jumpToAndFinish(AddBloodPressureActivity.this, RunChartActivity.class, bundle);
            } else {//返回详情界面
                // The details screen gets the same identifiers but no RECORDTIME.
                Bundle bundle = new Bundle();
                bundle.putString("OPTIONNAME", optionname);
                bundle.putString("OPTION_ID", optionId);
                bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                bundle.putString("UNIT", unit);
                UIHelper.jumpToAndFinish(AddBloodPressureActivity.this, BodyDataDetailsActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_date://日期
                if (pvCustomTime == null) {
                    initCustomTimePicker();
                }
                // Hides the keyboard first so it does not cover the picker.
                hideSoftInput();
                pvCustomTime.show();
                break;
            case R.id.btn_complete://完成
                //脉搏不能小于30
                if (integer_Pulse < 30) {
                    MyToast.shortToast(this, "输入数值有误，请重新输入");
                    etPulse.setText("");
                } else if (integer_Diastolic < 30) {
                    /**
                     * 舒张压不能小于30
                     */
                    MyToast.shortToast(this, "输入数值有误，请重新输入");
                    etDiastolic.setText("");
                } else if (integer_systolic < 60) {
                    /**
                     * 收缩压不能小于60
                     */
                    MyToast.shortToast(this, "输入数值有误，请重新输入");
                    etSystolic.setText("");
                } else {
                    // Re-applied because a picker selection leaves the shared formatter on "-MM-dd
                    // HH:mm", which could not parse the full label.
                    sdf.applyPattern("yyyy-MM-dd HH:mm");
                    try {
                        // The label's text is converted to epoch milliseconds and sent as a
                        // string; a parse failure lands in the catch below.
                        long recModeTime = sdf.parse(tvDate.getText().toString()).getTime();
                        //属性列表
                        HashMap<String, OptionAttrValue> attributeValues = new HashMap<>();
                        //收缩压里面的值
                        attributeValues.put("0", new OptionAttrValue(0, etSystolic.getText().toString(), null, null));
                        //舒张压中的值
                        attributeValues.put("1", new OptionAttrValue(1, etDiastolic.getText().toString(), null, null));
                        //脉搏中的值
                        attributeValues.put("2", new OptionAttrValue(2, etPulse.getText().toString(), null, null));
                        //添加健康数据
                        mProtocol.selfExaminationAdd(callBack(true, true), token, selfexaminationid, recModeTime + "", new OptionValue(optionId, attributeValues));
                    } catch (Exception e) {
                        showToast("获取测量时间错误");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化日期选择器
     */
    private void initCustomTimePicker() {
        // Captured once when the picker is built; its year is later used for every selection.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Month index 0 is January, so the earliest choice is January 1 of the year ten years
        // before the current one, and the range ends at the moment the picker is built.
        startDate.set(Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));

        pvCustomTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picker shows only month, day, hour and minute, so the year is not part of
                // its output. The label is built from selectedDate's year followed by the
                // formatted rest, for example the year plus "-03-05 08:30".
                sdf.applyPattern("-MM-dd HH:mm");
                tvDate.setText(selectedDate.get(Calendar.YEAR) + sdf.format(date));
            }
        })
                .setDividerColor(ContextCompat.getColor(mContext, R.color.list_divider))//设置分割线的颜色
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.c_323232))//设置选中项的颜色
                .setLineSpacingMultiplier(3.0f)//设置两横线之间的间隔倍数
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//设置起始时间和终止时间
                .setTitleText("测量时间")
                .setType(TimePickerView.Type.MONTH_DAY_HOUR_MIN)//设置显示月日时分
                .isCenterLabel(false)
                .build();
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        try {
            // If no view has focus, getCurrentFocus returns null. The resulting exception is
            // swallowed, so the picker still opens.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
