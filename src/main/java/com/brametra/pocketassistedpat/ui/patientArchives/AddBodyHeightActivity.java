/*
 * Collects one body height reading and its date-time and submits them through
 * CommonProtocol.selfExaminationAdd. initData shows the current time and reads the caller's
 * Bundle; initListener attaches a TextWatcher that limits the field to one decimal, strips stray
 * leading zeros and clears values out of range. The submit click parses the field and tvDate and
 * sends the height as attribute "0". A successful reply forwards the identifiers to
 * RunChartActivity or BodyDataDetailsActivity and finishes. The shared SimpleDateFormat has its
 * pattern switched by the picker, so the submit path reapplies the full pattern before parsing.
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
 * 添加身高的Activity
 */
public class AddBodyHeightActivity extends BaseActivity {
    /**
     * Pattern changes at run time: "yyyy-MM-dd HH:mm" for display and parsing, "-MM-dd HH:mm"
     * inside the picker listener.
     */
    SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
    private Button btnComplete;
    private EditText etBodyHeight;
    //体征选中选择时间
    private TextView tvDate;
    private TimePickerView pvCustomTime;

    private CommonProtocol mProtocol;
    private String optionId;
    private String optionname;

    private String selfexaminationid;
    private String unit;

    //是否是从表格过来
    private boolean fromChart;
    /**
     * Replaced in initData by the Bundle value, which is null if RECORDTIME is absent; read only
     * when fromChart is true.
     */
    private String recordtime = "0";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_body_height;
    }

    @Override
    public void initView() {
        setPageTitle("添加身高");
        tvDate = (TextView) findView(R.id.tv_date);
        etBodyHeight = (EditText) findView(R.id.et_weight);
        btnComplete = (Button) findView(R.id.btn_complete);
    }

    @Override
    public void initListener() {
        // Starts disabled for an empty field; each edit re-evaluates it.
        btnComplete.setEnabled(!TextUtils.isEmpty(etBodyHeight.getText()));


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText calls below re-run this method on the new text, so the branches that
                // rewrite the field return and leave the later checks to that nested call.
                btnComplete.setEnabled(!TextUtils.isEmpty(etBodyHeight.getText()));


                // A lone "." becomes "0." with the cursor at the end.
                if (s.toString().trim().substring(0).equals(".")) {
                    String s2 = "0" + s.toString();

                    etBodyHeight.setText(s2);

                    etBodyHeight.setSelection(etBodyHeight.getText().length());
                    return;
                }

                if (s.toString().contains(".")) {   //判断输入的数字是否是有小数点的
                    // One decimal at most: for "170.25" the dot is at 3, 6 - 1 - 3 = 2 exceeds 1,
                    // so the text is cut to substring(0, 5) = "170.2".
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {   //用s的长度减一再减去.在字符串中出现的位置来判断有几位小数
                        String s1 = s.toString().substring(0, s.toString().indexOf(".") + 2);

                        etBodyHeight.setText(s1);

                        etBodyHeight.setSelection(etBodyHeight.getText().length());
                        return;
                    }
                }


                // "05" is cut to "0"; text like "0.5" goes to the else branch, where any value
                // below 1 is cleared as too small.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {

                        etBodyHeight.setText(s.subSequence(0, 1));

                        etBodyHeight.setSelection(1);

                        return;
                    } else {
                        Double aDouble_BodyHeight = Double.valueOf(etBodyHeight.getText().toString());
                        if (aDouble_BodyHeight < 1) {
                            MyToast.shortToast(AddBodyHeightActivity.this,"数值过小，请重新输入");
                            etBodyHeight.setText("");
                        }
                    }
                }
                // Parsed fresh on every pass, e.g. "501" exceeds 500 and clears the field; the
                // nested pass on the emptied field keeps 0.0 and changes nothing.
                Double integer_BodyHeight = 0.0;
                String bodyHeight = etBodyHeight.getText().toString();
                if (!TextUtils.isEmpty(bodyHeight)) {
                    integer_BodyHeight = Double.valueOf(bodyHeight);
                }
                if (integer_BodyHeight > 500) {
                    MyToast.shortToast(AddBodyHeightActivity.this,"数值超出了限制");
                    etBodyHeight.setText("");
                }


            }
        };
        etBodyHeight.addTextChangedListener(textWatcher);

        btnComplete.setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sdf.applyPattern("yyyy-MM-dd HH:mm");
        tvDate.setText(sdf.format(new Date(System.currentTimeMillis())));

        mProtocol = new CommonProtocol();

        if (mBundle != null) {
            optionId = mBundle.getString("OPTION_ID");
            optionname = mBundle.getString("OPTIONNAME");
            selfexaminationid = mBundle.getString("SELFEXAMINATIONID");
            unit = mBundle.getString("UNIT");
            fromChart = mBundle.getBoolean("FROM_CHART");
            recordtime = mBundle.getString("RECORDTIME");
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {

            case R.id.tv_date:
                if (pvCustomTime == null) {
                    initCustomTimePicker();
                }
                hideSoftInput();
                pvCustomTime.show();
                break;
            case R.id.btn_complete:
                // Reapplied so that a year-less pattern left by the picker does not break parsing
                // tvDate.
                sdf.applyPattern("yyyy-MM-dd HH:mm");
                try {

                    // An empty or non-numeric field makes parseFloat throw, so the catch shows the
                    // toast and nothing is sent; the watcher's limits are the only range checks.
                    float height = Float.parseFloat(etBodyHeight.getText().toString());
                    long time = sdf.parse(tvDate.getText().toString()).getTime();
                    HashMap<String, OptionAttrValue> map = new HashMap<>();
                    // The height goes as text, e.g. 170.5f becomes "170.5".
                    map.put("0", new OptionAttrValue(0, height + "", null, null));
                    mProtocol.selfExaminationAdd(callBack(true, true), token, selfexaminationid, time + "", new OptionValue(optionId, map));
                } catch (Exception e) {
                    showToast("请输入正确的身高或测量时间");
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {

            // Only reqType 56 is handled here.
            case 56:
                if (fromChart) {
                    // Navigation sits inside the try, so any failure here, including a null
                    // recordtime, keeps this screen open with an error toast.
                    try {
                        long time = sdf.parse(tvDate.getText().toString()).getTime();
                        // recordtime advances only to a later reading: stored "1000" and new 2000
                        // gives "2000", while new 500 keeps "1000".
                        if (time - Long.parseLong(recordtime) > 0) {
                            recordtime = String.valueOf(time);

                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("OPTIONNAME", optionname);
                        bundle.putString("OPTION_ID", optionId);
                        bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                        bundle.putString("UNIT", unit);
                        bundle.putString("RECORDTIME", recordtime);
                        UIHelper.jumpToAndFinish(AddBodyHeightActivity.this, RunChartActivity.class, bundle);
                    } catch (Exception e) {
                        showToast("获取测量时间错误");
                    }

                } else {

                    // Without fromChart only the four identifiers are forwarded.
                    Bundle bundle = new Bundle();
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    UIHelper.jumpToAndFinish(AddBodyHeightActivity.this, BodyDataDetailsActivity.class, bundle);

                }

                break;
        }
    }

    private void initCustomTimePicker() {

        // The picker opens at now and allows 1 January ten years back through the current moment.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
        Calendar endDate = Calendar.getInstance();

        endDate.setTime(new Date(System.currentTimeMillis()));
        pvCustomTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // MONTH_DAY_HOUR_MIN has no year wheel, so the year comes from selectedDate, fixed
                // at build time; sdf keeps this pattern until the next applyPattern.
                sdf.applyPattern("-MM-dd HH:mm");
                tvDate.setText(selectedDate.get(Calendar.YEAR) + sdf.format(date));

            }
        })
                .setDividerColor(ContextCompat.getColor(mContext, R.color.list_divider))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.c_323232))
                .setLineSpacingMultiplier(3.0f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleText("测量时间")
                .setType(TimePickerView.Type.MONTH_DAY_HOUR_MIN)
                .isCenterLabel(false)
                .build();
    }

    /**
     * Failures such as a null current focus are swallowed so the picker still opens.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
