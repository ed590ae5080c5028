/*
 * Checks a phone number by code before the user may reset a password. Tapping the code button
 * starts a countdown and calls loginCaptcha, and the success branch for request type 5 keeps the
 * returned checkSign and timestamp. On next, the code is checked on the device: the MD5 of
 * captcha, mobile and timestamp in a fixed string form must equal checkSign before
 * ResetPwdActivity opens. The next button is enabled only while both fields hold text.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.Captcha;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.CountDownTimer;
import com.brametra.pocketassistedpat.util.MD5Util;

public class VerifyTelNumberActivity extends BaseActivity implements TextWatcher {


    private EditText code_et;
    private EditText phone_et;
    private TextView msg_code_tv;
    private TextView next_tv;

    private CommonProtocol mProtocol;
    /**
     * Zero until a code response arrives; it is part of the string hashed when next is tapped.
     */
    private long timestamp;
    /**
     * Null until a code response arrives; until then next always shows the wrong-code toast.
     */
    private String checkSign;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_verify_tel_number;
    }

    @Override
    public void initView() {
        setPageTitle("验证手机号");

        msg_code_tv = (TextView) findView(R.id.msg_code_tv);
        next_tv = (TextView) findView(R.id.next_tv);

        phone_et = (EditText) findView(R.id.phone_et);
        code_et = (EditText) findView(R.id.code_et);

    }

    @Override
    public void initListener() {
        code_et.addTextChangedListener(this);
        phone_et.addTextChangedListener(this);
        msg_code_tv.setOnClickListener(this);
        next_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();

        // Sets the starting state of the next button by the same rule afterTextChanged applies.
        if (TextUtils.isEmpty(phone_et.getText().toString()) || TextUtils.isEmpty(code_et.getText().toString())) {
            next_tv.setEnabled(false);
            next_tv.setPressed(true);
            next_tv.setClickable(false);
        } else {
            next_tv.setEnabled(true);
            next_tv.setPressed(false);
            next_tv.setClickable(true);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.msg_code_tv:
                // The countdown and request start only when the phone field has text.
                if (!TextUtils.isEmpty(phone_et.getText().toString())) {
                    CountDownTimer t = new CountDownTimer(this, msg_code_tv);
                    t.startTimer();
                    mProtocol.loginCaptcha(callBack(true, true), phone_et.getText().toString());
                } else {
                    showToast("请输入手机号");
                }
                break;
            case R.id.next_tv:
                String code = code_et.getText().toString();
                String phone = phone_et.getText().toString();
                // Field names and order must match the string behind checkSign, e.g. code 1234,
                // phone 555 and timestamp 99 give captcha=1234&mobile=555&timestamp=99.
                String s = "captcha=" + code + "&mobile=" + phone + "&timestamp=" + timestamp;
                // An empty or missing checkSign fails before any hashing, and since the phone is
                // part of the hash, changing the phone after requesting a code also fails.
                if (!TextUtils.isEmpty(checkSign) && MD5Util.MD5(s).equals(checkSign)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    // The phone and code are handed to ResetPwdActivity under the keys phone and
                    // code.
                    startActivity(ResetPwdActivity.class, bundle);
                }else{
                    showToast("验证码不正确");
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 5) {
            Captcha captcha = (Captcha) data;
            // A null response leaves the earlier checkSign and timestamp in place, so a code from
            // an earlier request can still match.
            if (captcha != null) {
                checkSign = captcha.getCheckSign();
                timestamp = captcha.getTimestamp();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit to either field; e.g. an empty phone with a filled code keeps next
        // disabled.
        if (TextUtils.isEmpty(phone_et.getText().toString()) || TextUtils.isEmpty(code_et.getText().toString())) {
            next_tv.setEnabled(false);
            next_tv.setPressed(true);
            next_tv.setClickable(false);
        } else {
            next_tv.setEnabled(true);
            next_tv.setPressed(false);
            next_tv.setClickable(true);
        }
    }

}
