/*
 * Changes the account's phone number in two steps: it first sends a verification code to the new
 * number, then submits the number together with the code. Both requests return through
 * onSuccessCallBack. Type 38 starts a countdown on the send-code button, and type 37 saves
 * newPhone to shared preferences and closes the page.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.CountDownTimer;
import com.brametra.pocketassistedpat.util.InputChangeEditTextUtils;
import com.brametra.pocketassistedpat.util.InputWindowUtils;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

public class ChangePhoneActivity extends BaseActivity {

    private EditText new_phone_number_et;
    private EditText auth_code_et;
    private TextView auth_code_tv;
    private TextView change_sure_btn;

    private TextView tvOldPhone;


    private CommonProtocol mProtocol;

    /**
     * Set on every send or confirm tap; stored locally only when the type 37 response succeeds.
     */
    private String newPhone;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {
        setPageTitle("更换手机号码");
        tvOldPhone=findView(R.id.tv_old_phone);
        new_phone_number_et = findView(R.id.new_phone_number_et);
        auth_code_et = findView(R.id.auth_code_et);
        auth_code_tv = findView(R.id.auth_code_tv);
        change_sure_btn = findView(R.id.change_sure_btn);

        // Shows the stored number, which is replaced only after a successful change.
        tvOldPhone.setText(SharedPreUtil.getPhone());

        InputChangeEditTextUtils.changeButtonState(new_phone_number_et, auth_code_tv);
        InputChangeEditTextUtils.changeButtonState(auth_code_et, change_sure_btn);
        // Spaces and line breaks are filtered out of both inputs.
        InputWindowUtils.filterSpaceAndEnter(new_phone_number_et);
        InputWindowUtils.filterSpaceAndEnter(auth_code_et);
    }

    @Override
    public void initListener() {
        auth_code_tv.setOnClickListener(this);
        change_sure_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.auth_code_tv://发送验证码
                // Only emptiness is checked before the code request is sent.
                if (TextUtils.isEmpty(new_phone_number_et.getText())) {
                    showToast("请输入新手机号");
                } else {

                    newPhone = new_phone_number_et.getText().toString();

                    mProtocol.bindMobileCaptcha(callBack(true, true), token, new_phone_number_et.getText().toString());
                }
                break;
            case R.id.change_sure_btn://确认修改手机号码
                if (TextUtils.isEmpty(new_phone_number_et.getText())) {
                    showToast("请输入新手机号");
                } else if (TextUtils.isEmpty(auth_code_et.getText())) {
                    showToast("请输入验证码");
                } else {

                    // Read again because the number may have been edited after the code was
                    // requested.
                    newPhone = new_phone_number_et.getText().toString();

                    mProtocol.bindMobile(callBack(true, true), token, new_phone_number_et.getText().toString(), auth_code_et.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);

        if (reqType == 38) {
            // A new timer starts on each successful send, driving auth_code_tv.
            CountDownTimer t = new CountDownTimer(this, auth_code_tv);
            t.startTimer();
        } else if (reqType == 37) {
            showToast("修改成功");
            // Saving here makes the next visit show the new number as the old one.
            SharedPreUtil.savePhone(newPhone);
            finish();
        }

    }

}
