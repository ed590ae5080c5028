/*
 * Records one body-weight reading. The user types a value, which a text watcher keeps to a number
 * with at most one decimal and no more than 999.99. The user picks a measurement time with a
 * month-day-hour-minute picker. The complete button parses both and sends them through
 * CommonProtocol.selfExaminationAdd with the option and self-examination ids from the launching
 * Bundle. When request type 56 succeeds, the screen finishes and opens either the chart screen,
 * with a possibly advanced RECORDTIME, or the details screen, chosen by FROM_CHART. One
 * SimpleDateFormat serves display, picker and parsing, and its pattern is switched between those
 * uses.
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
 * 添加体重
 */

public class AddBodyWeightActivity extends BaseActivity {
    private EditText etBodyWeight;
    private Button btnComplete;

    /**
     * Built on the first tap of the date text and reused on later taps.
     */
    private  TimePickerView pvCustomTime;

    private CommonProtocol mProtocol;

    private String optionId;
    private boolean fromChart;// 判断是否是从图表页面进入的

    private String optionname;
    private String selfexaminationid;
    private String unit;
    /**
     * The "0" default only lasts while there is no Bundle; initData overwrites it with getString,
     * which gives null when RECORDTIME is absent.
     */
    private String recordtime = "0";

    /**
     * Shared by initData, the picker callback, the complete click and onSuccessCallBack, so each
     * of them applies the pattern it needs before formatting or parsing.
     */
    SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_body_weight;
    }

    private TextView tvDate;

    @Override
    public void initView() {
        setPageTitle("添加体重");
        tvDate = findView(R.id.tv_date);
        etBodyWeight = findView(R.id.et_weight);
        btnComplete = findView(R.id.btn_complete);
    }

    @Override
    public void initListener() {
        // Sets the starting state before any typing: the button is disabled while the field is
        // empty.
        btnComplete.setEnabled(!TextUtils.isEmpty(etBodyWeight.getText()));
        //监听编辑框的变化，当内容发生改变时调用
        TextWatcher textWatcher = new TextWatcher() {
            //编辑框内容改变前的调用
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            //编辑框内容改变的时候调用
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            //编辑框内容改变后调用
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the nested calls caused by this watcher's own
                // setText, so the button always follows the final text.
                btnComplete.setEnabled(!TextUtils.isEmpty(etBodyWeight.getText()));
                //判断输入的第一个数是否为小数点，如果是，则在输入框自动在小数点前面补个0
                String weighttxt = s.toString().trim().substring(0);
                if (weighttxt.equals(".")) {
                    String s1 = "0" + s.toString();
                    // setText re-enters afterTextChanged with "0.", so this pass returns and
                    // leaves the rest of the checks to the nested call; the cursor is moved to the
                    // end.
                    etBodyWeight.setText(s1);
                    etBodyWeight.setSelection(etBodyWeight.getText().length());
                    return;
                }
                //只保留一位小数，多余的小数位去掉
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "12.345" the dot is at index 2 and the
                    // length is 6, so 6-1-2 = 3 > 1, and the text is cut to substring(0, 4) =
                    // "12.3".
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        String s1 = s.toString().substring(0, s.toString().indexOf(".") + 2);
                        etBodyWeight.setText(s1);
                        etBodyWeight.setSelection(etBodyWeight.getText().length());
                        return;
                    }

                }


                // A leading zero is allowed only when a dot follows it: "05" is reset to "0",
                // while "0.5" goes on to the size check.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etBodyWeight.setText(s.subSequence(0, 1));
                        etBodyWeight.setSelection(1);
                        return;
                    } else {
                        // Reads the field rather than s, though both hold the same text at this
                        // point. A value such as 0.5 is below 1, so it is rejected with a toast
                        // and the field is cleared.
                        Double i = Double.valueOf(etBodyWeight.getText()
                                .toString());
                        if (i < 1) {
                            MyToast.shortToast(AddBodyWeightActivity.this, "数值过小，请重新输入");
                            etBodyWeight.setText("");
                        }
                    }
                }
                // 判断体重是否大于999.99
                Double weightValue = 0.0;
                // The empty check avoids Double.valueOf(""), which would throw; an empty field
                // counts as 0.0.
                String weightString = etBodyWeight.getText().toString();
                if (!TextUtils.isEmpty(weightString)) {
                    weightValue = Double.valueOf(weightString);
                }
                // Because one decimal is kept, the first rejected input is 1000.0, while 999.9
                // passes.
                if (weightValue > 999.99) {
                    MyToast.shortToast(AddBodyWeightActivity.this, "数值超出了限制");
                    etBodyWeight.setText("");
                }

            }
        };
        etBodyWeight.addTextChangedListener(textWatcher);
        btnComplete.setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This display pattern must match the pattern the complete click parses with, or that
        // parse fails.
        sdf.applyPattern("yyyy-MM-dd HH:mm");
        tvDate.setText(sdf.format(new Date(System.currentTimeMillis())));
        mProtocol = new CommonProtocol();
        // Without a Bundle the ids stay null, and fromChart stays false, so success leads to the
        // details screen.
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
        switch (id){
            case R.id.tv_date:
                if (pvCustomTime == null)
                    initCustomTimePicker();
                hideSoftInput();
                pvCustomTime.show();
                break;
            case R.id.btn_complete:
                // The picker callback leaves the pattern as "-MM-dd HH:mm", so the full pattern is
                // applied again before the date text is parsed.
                sdf.applyPattern("yyyy-MM-dd HH:mm");
                try {
                    // An empty or malformed weight throws NumberFormatException, and unparseable
                    // date text throws ParseException; both reach the catch, show the toast, and
                    // send nothing.
                    float weight = Float.parseFloat(etBodyWeight.getText().toString());
                    long time = sdf.parse(tvDate.getText().toString()).getTime();
                    HashMap<String, OptionAttrValue> map = new HashMap<>();
                    // The reading goes in as a single entry under key "0", with the weight as
                    // text; for example 70.5f becomes "70.5".
                    map.put("0", new OptionAttrValue(0, "" + weight, null, null));
                    mProtocol.selfExaminationAdd(callBack(true, true), token,
                            selfexaminationid, "" + time, new OptionValue(optionId, map)
                    );
                } catch (Exception e){
                    showToast("请输入正确的体重或测量时间");
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only request type 56 leads to navigation; other types only get the base class handling.
        if (reqType == 56) {
            if (fromChart){
                try {
                    // RECORDTIME only moves forward, so the new reading falls inside the chart's window.
                    long time = sdf.parse(tvDate.getText().toString()).getTime();
                    // Keeps the later of the two times. If recordtime is "1000" and the picked
                    // time is 2000, RECORDTIME becomes "2000"; an earlier time leaves it as it
                    // was. A null recordtime makes parseLong throw, which shows the toast and
                    // leaves the user on this screen.
                    if (time - Long.parseLong(recordtime) > 0) {
                        recordtime = String.valueOf(time);
                    }
                } catch (Exception e) {
                    showToast("获取测量时间错误");
                    return;
                }
                // Passes the same identifiers back to the chart so it can reload the same option.
                Bundle bundle = new Bundle();
                bundle.putString("OPTIONNAME", optionname);
                bundle.putString("OPTION_ID", optionId);
                bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                bundle.putString("UNIT", unit);
                bundle.putString("RECORDTIME", recordtime);
                UIHelper.jumpToAndFinish(this, RunChartActivity.class, bundle);
            } else {
                // The details screen receives the same identifiers but no RECORDTIME.
                Bundle bundle = new Bundle();
                bundle.putString("OPTIONNAME", optionname);
                bundle.putString("OPTION_ID", optionId);
                bundle.putString("SELFEXAMINATIONID", selfexaminationid);
                bundle.putString("UNIT", unit);
                UIHelper.jumpToAndFinish(this, BodyDataDetailsActivity.class, bundle);
            }
        }
    }

    // 时间选择的控件初始化
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January, so the range starts on the first of January ten years back; the hour
        // and minute are those of the current time.
        startDate.set(Calendar.getInstance().get(Calendar.YEAR)-10,0,1);
        Calendar endDate = Calendar.getInstance();
        // Ending at the current time keeps future measurement times out of the picker.
        endDate.setTime(new Date(System.currentTimeMillis()));
        //时间选择器
        pvCustomTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picker type has no year column. The year comes from selectedDate, which is
                // captured when the picker is built, and a picked time is shown as that year
                // followed by text such as "-03-05 14:30".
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

    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() can be null; the resulting exception is swallowed, so the call
            // then does nothing.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
