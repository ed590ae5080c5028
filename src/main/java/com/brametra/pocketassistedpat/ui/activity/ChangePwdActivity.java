/*
 * Drives the first step of a password reset: the user types the phone number stored for the
 * account, requests a captcha, then enters the code. The captcha response is kept in bean. The
 * confirm button checks the typed code locally: it builds a signature from the code, the stored
 * phone and the response's timestamp, and compares it with the response's checkSign. Only a match
 * forwards the code, under the key CODE, to CompletePwdActivity, which closes this screen once the
 * new password is saved.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.PasswordCaptchaBean;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.CountDownTimer;
import com.brametra.pocketassistedpat.util.InputChangeEditTextUtils;
import com.brametra.pocketassistedpat.util.InputWindowUtils;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

public class ChangePwdActivity extends BaseActivity {
    private TextView sure;
    private EditText etPhoneNumber;
    private EditText etCode;
    private TextView tvCode;
    private CommonProtocol mProtocol;
    /**
     * Captcha response saved by the type-0 success callback. It stays null until one arrives, and
     * a later request replaces it.
     */
    private PasswordCaptchaBean bean;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initView() {
        setPageTitle("重置密码");
        mProtocol = new CommonProtocol();
        sure = findView(R.id.sure);
        etPhoneNumber = (EditText)findViewById(R.id.et_phone_number);
        tvCode = (TextView)findViewById(R.id.tv_code);
        etCode = (EditText)findViewById(R.id.et_code);
        InputChangeEditTextUtils.changeButtonState(etPhoneNumber,tvCode);
        InputWindowUtils.filterSpaceAndEnter(etPhoneNumber);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        // Starts disabled. One watcher instance is shared by both fields, so an edit in either
        // rechecks both, and the button is enabled only while both have text.
        sure.setEnabled(false);
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(etPhoneNumber.getText()) ||TextUtils.isEmpty(etCode.getText())){
                    sure.setEnabled(false);
                }else {
                    sure.setEnabled(true);
                }
            }
        };
        etPhoneNumber.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()){
            case R.id.sure:
                // A null bean means no captcha response has arrived yet, so the code has nothing
                // to be checked against.
                if (bean != null){
                    String userPhone = SharedPreUtil.getPhone();
                    String code = etCode.getText().toString();
                    String timestamp = String.valueOf(bean.getTimestamp());
                    String checkSign = bean.getCheckSign();
                    // The signature is built from the stored phone, not the typed one; the captcha
                    // request was only sent when the two matched.
                    String sign = Utils.getCheckSign(code,userPhone,timestamp);
                    if (sign.equals(checkSign)){
                        Bundle bundle = new Bundle();
                        bundle.putString("CODE",etCode.getText().toString());
                        UIHelper.jumpTo(this,CompletePwdActivity.class,bundle);
                    }else {
                        showToast("验证码不正确");
                    }
                }else {
                    showToast("数据出错，稍后重试");
                }
                break;
            case R.id.tv_code:
                String phone = SharedPreUtil.getPhone();
                // The request goes out only when the typed number equals the phone saved in
                // preferences, and it is the stored value that is sent.
                if (etPhoneNumber.getText().toString().equals(phone)){
                    mProtocol.setPasswordCaptcha(callBack(true,true),token,phone);
                    // The countdown on the send button starts as soon as the request is issued,
                    // without waiting for its result.
                    CountDownTimer countDownTimer = new CountDownTimer(ChangePwdActivity.this,tvCode);
                    countDownTimer.startTimer();
                }else {
                    MyToast.shortToast(mContext,"请输入用户绑定的手机号");
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Type 0 is the only request type this screen handles. Its response is cast to
        // PasswordCaptchaBean and kept for the confirm check.
        switch (reqType){
            case 0:
                showToast("发送成功");
                bean = (PasswordCaptchaBean) data;
                break;
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0){
            showToast("发送失败");
        }
    }
}
