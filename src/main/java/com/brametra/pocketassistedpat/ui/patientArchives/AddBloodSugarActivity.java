/*
 * Collects one blood sugar reading, its measurement type and a date-time, then submits them
 * through CommonProtocol.selfExaminationAdd. initData reads the caller's Bundle, shows the current
 * time and builds the type dialog. initListener attaches a TextWatcher that rewrites the field as
 * the user types and caches the parsed value in integer_BloodSugar. The submit click checks that
 * cached value, shows range warnings and sends the entered text with a type index. A successful
 * reply forwards the same identifiers to RunChartActivity or BodyDataDetailsActivity and finishes;
 * one SimpleDateFormat is shared by display, picker and parsing, so each user reapplies its
 * pattern first.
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
import com.brametra.pocketassistedpat.model.bean.IdxBean2;
import com.brametra.pocketassistedpat.model.bean.OptionAttrValue;
import com.brametra.pocketassistedpat.model.bean.OptionValue;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataDetailsActivity;
import com.brametra.pocketassistedpat.ui.BodyData.RunChartActivity;
import com.brametra.pocketassistedpat.ui.view.BottomdialogThree;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 添加血糖的Activity
 */

public class AddBloodSugarActivity extends BaseActivity {
    /**
     * Shared formatter whose pattern changes at run time: the picker listener sets "-MM-dd HH:mm"
     * while initData and the submit path set "yyyy-MM-dd HH:mm", so any code that parses tvDate
     * must apply the full pattern first.
     */
    SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();

    private Button btnComplete;
    private EditText etBloodSugar;
    private TextView tvBloodSugarType;

    //体征选中选择时间
    private TextView tvDate;
    private TimePickerView pvCustomTime;
    private CommonProtocol mProtocol;
    private String optionId;
    private String optionname;

    private String selfexaminationid;
    private String unit;
    private TextView tv_type;
    //是否是从表格过来
    private boolean fromChart;
    /**
     * Milliseconds as a decimal string, read only when fromChart is true; initData replaces it
     * with the Bundle value, which is null if RECORDTIME is absent.
     */
    private String recordtime="0";
    /**
     * Starts as fasting and is changed only by the dialog's three callbacks; the submit path turns
     * it into index 0, 1 or 2.
     */
    private String bodyType = "空腹血糖";
    private BottomdialogThree bottomdialog;
    /**
     * Last value parsed by the TextWatcher; it is not reset when the field is emptied, so the
     * submit checks read the most recent non-empty parse.
     */
    Double integer_BloodSugar=0.0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_blood_sugar;
    }

    @Override
    public void initView() {
        setPageTitle("添加血糖");
        tvDate = (TextView) findView(R.id.tv_date);
        etBloodSugar = (EditText) findView(R.id.et_blood_sugar);
        btnComplete = (Button) findView(R.id.btn_complete);
        tv_type = (TextView) findView(R.id.tv_type);
        tvBloodSugarType = (TextView)findViewById(R.id.tv_blood_sugar_type);
        tvBloodSugarType.setText(bodyType);

    }

    @Override
    public void initListener() {
        // Starts disabled for an empty field; afterTextChanged repeats this on every edit.
        btnComplete.setEnabled(!TextUtils.isEmpty(etBloodSugar.getText()));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText call below re-enters this method with the rewritten text, which is
                // why the rewriting branches return at once and leave the remaining checks to that
                // nested call.
                btnComplete.setEnabled(!TextUtils.isEmpty(etBloodSugar.getText()));

                if (bodyType == null){
                    showToast("请选择类型");
                }else{
                    // A lone "." becomes "0." with the cursor moved to the end.
                    if (s.toString().trim().substring(0).equals(".")) {
                        String s2 = "0" + s.toString();
                        etBloodSugar.setText(s2);
                        etBloodSugar.setSelection(etBloodSugar.getText().length());
                        return;
                    }
                    if (s.toString().contains(".")) {   //判断输入的数字是否是有小数点的
                        // Keeps at most two decimals: for "5.678" the dot is at 1, 5 - 1 - 1 = 3
                        // exceeds 2, so the text is cut to substring(0, 4) = "5.67".
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {   //用s的长度减一再减去.在字符串中出现的位置来判断有几位小数
                            String s1 = s.toString().substring(0, s.toString().indexOf(".") + 3);
                            etBloodSugar.setText(s1);
                            etBloodSugar.setSelection(etBloodSugar.getText().length());
                            return;
                        }
                        // Only text containing a dot reaches this check, so "0.8" is cleared as
                        // too small while a whole "0" is not.
                        Double aDouble_BloodSugar = Double.valueOf(etBloodSugar.getText().toString());
                        if (aDouble_BloodSugar < 1) {
                            MyToast.shortToast(AddBloodSugarActivity.this,"数值过小，请重新输入");
                            etBloodSugar.setText("");
                        }
                    }
                    // A leading zero followed by anything but "." is reduced to the zero alone,
                    // e.g. "05" becomes "0".
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {
                        etBloodSugar.setText(s.subSequence(0, 1));
                        etBloodSugar.setSelection(1);
                    } else {
                        // Only here is integer_BloodSugar refreshed, and only for non-empty text,
                        // e.g. "6.5" stores 6.5.
                        String bloodSugar = etBloodSugar.getText().toString();
                        if (!TextUtils.isEmpty(bloodSugar)) {
                            integer_BloodSugar = Double.valueOf(bloodSugar);
                        }

                        etBloodSugar.setTextColor(getResources().getColor(R.color.black));

                    }
                }
            }
        };
        etBloodSugar.addTextChangedListener(textWatcher);

        btnComplete.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvBloodSugarType.setOnClickListener(this);
    }
    /**
     * Each option updates both the label and bodyType, so the shown text and the value used on
     * submit agree; initData calls this, so the type label's click depends on initData having run.
     */
    private void initDialog() {
        //自己定义的dialog
        bottomdialog = new BottomdialogThree(AddBloodSugarActivity.this,"空腹血糖","餐后2小时血糖","随机血糖", new BottomdialogThree.DeleteListener() {
            @Override
            public void onFirst() {
            tvBloodSugarType.setText("空腹血糖");
                bodyType ="空腹血糖";
            }

            @Override
            public void onSecond() {
           tvBloodSugarType.setText("餐后2小时血糖");
                bodyType ="餐后2小时血糖";
            }

            @Override
            public void onThree() {
              tvBloodSugarType.setText("随机血糖");
                bodyType ="随机血糖";

            }
        });
    }

    @Override
    public void initData() {
        // Shows the current time in the same pattern the submit path later parses.
        sdf.applyPattern("yyyy-MM-dd HH:mm");
        tvDate.setText(sdf.format(new Date(System.currentTimeMillis())));

        mProtocol = new CommonProtocol();

        // Without a Bundle the identifiers stay null and recordtime keeps "0".
        if (mBundle != null) {
            optionId = mBundle.getString("OPTION_ID");
            optionname = mBundle.getString("OPTIONNAME");
            selfexaminationid = mBundle.getString("SELFEXAMINATIONID");
            unit = mBundle.getString("UNIT");
            fromChart = mBundle.getBoolean("FROM_CHART");
            recordtime = mBundle.getString("RECORDTIME");
        }
        initDialog();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id){

            case R.id.tv_blood_sugar_type:
                bottomdialog.show();

                break;
            case R.id.tv_date:
                // The picker is built on first use and reused afterwards.
                if (pvCustomTime == null) {
                    initCustomTimePicker();
                }
                hideSoftInput();
                pvCustomTime.show();
                break;
            case R.id.btn_complete:
                if (TextUtils.isEmpty(tvBloodSugarType.getText())){
                    showToast("请选择血糖类型");
                }else{
                    // Readings above 35 clear the field and send nothing. Otherwise the warnings
                    // below only inform and the reading is still sent: 2.5 warns low for any type,
                    // while 7.0 warns high for fasting (limit 6.1) but not for two hours after a
                    // meal (limit 7.8) or random (limit 11.1).
                    if(integer_BloodSugar>35){
                        MyToast.shortToast(AddBloodSugarActivity.this,"输入数值错误，请重新输入");
                        etBloodSugar.setText("");
                    }else{
                        //阈值 第一个值判断是否为正常值
                        if (0.5<integer_BloodSugar && integer_BloodSugar<2.9){
                            MyToast.shortToast(AddBloodSugarActivity.this,"血糖值偏低，请注意");
                        }else if (bodyType.equals("空腹血糖") && integer_BloodSugar >6.1){
                            MyToast.shortToast(AddBloodSugarActivity.this,"血糖值偏高，请留意");
                        }else if (bodyType.equals("餐后2小时血糖") && integer_BloodSugar > 7.8){
                            MyToast.shortToast(AddBloodSugarActivity.this,"血糖值偏高，请留意");
                        }else if (bodyType.equals("随机血糖") && integer_BloodSugar > 11.1){
                            MyToast.shortToast(AddBloodSugarActivity.this,"血糖值偏高，请留意");
                        }

                        // Reapplied because the picker listener may have left sdf on the year-less
                        // pattern, which could not read the full text in tvDate.
                        sdf.applyPattern("yyyy-MM-dd HH:mm");
                        try {
                            // Type index for attribute "1": fasting 0, two hours after a meal 1,
                            // any other value 2.
                            int idex;
                            if (bodyType.equals("空腹血糖")){
                                idex=0;
                            }else if (bodyType.equals("餐后2小时血糖")){
                                idex =1;
                            }else {
                                idex=2;
                            }
                            // The sent value is re-read from the field rather than taken from
                            // integer_BloodSugar; an empty field makes parseFloat throw and lands
                            // in the catch, so nothing is sent.
                            float sugar = Float.parseFloat(etBloodSugar.getText().toString());
                            long time = sdf.parse(tvDate.getText().toString()).getTime();
                            HashMap<String, OptionAttrValue> map = new HashMap<>();
                            // Attribute "0" carries the reading as text, e.g. 5.6f becomes "5.6";
                            // attribute "1" carries the type index in a one-element list.
                            map.put("0", new OptionAttrValue(0, sugar + "", null, null));
                            List<IdxBean2.ValBean> valBeen = new ArrayList<>();
                            valBeen.add(new IdxBean2.ValBean(idex));
                            map.put("1", new OptionAttrValue(1, valBeen, null, null));
                            // The reply is handled in onSuccessCallBack.
                            mProtocol.selfExaminationAdd(callBack(true, true), token, selfexaminationid, time + "", new OptionValue(optionId, map));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("请输入正确的血糖值或测量时间");
                        }
                    }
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
                    try {
                        // RECORDTIME only moves forward, so the new reading falls inside the chart's window.
                        long time = sdf.parse(tvDate.getText().toString()).getTime();
                        if (time - Long.parseLong(recordtime) > 0) {
                            recordtime = String.valueOf(time);
                        }
                    } catch (Exception e) {
                        // Any failure, such as a null recordtime rejected by Long.parseLong, shows
                        // this toast and returns without leaving the screen.
                        showToast("获取测量时间错误");
                        return;
                    }
                    // Forwards the identifiers and the possibly advanced recordtime, then finishes
                    // this screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    bundle.putString("RECORDTIME",recordtime);
                    UIHelper.jumpToAndFinish(AddBloodSugarActivity.this, RunChartActivity.class, bundle);
                } else {
                    // Without fromChart no time is forwarded, only the four identifiers.
                    Bundle bundle = new Bundle();
                    bundle.putString("OPTIONNAME", optionname);
                    bundle.putString("OPTION_ID", optionId);
                    bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                    bundle.putString("UNIT", unit);
                    UIHelper.jumpToAndFinish(AddBloodSugarActivity.this, BodyDataDetailsActivity.class, bundle);
                }

                break;
        }
    }
    private void initCustomTimePicker() {

        // The picker opens at now and allows 1 January ten years back through the current moment;
        // month 0 is January in Calendar.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
        Calendar endDate = Calendar.getInstance();

        endDate.setTime(new Date(System.currentTimeMillis()));
        pvCustomTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // MONTH_DAY_HOUR_MIN has no year wheel, so the year prefix comes from
                // selectedDate, fixed when the picker was built; picking 3 May 08:30 shows that
                // year followed by "-05-03 08:30". sdf keeps this year-less pattern until the next
                // applyPattern.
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
     * Failures such as getCurrentFocus returning null are swallowed so the picker still opens.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
