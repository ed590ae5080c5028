/*
 * Second step of the password reset. It takes the code passed from ChangePwdActivity under the key
 * CODE, lets the user type a new password with a show/hide toggle, and sends the MD5 hash of that
 * password together with the code. A type-0 success shows the server's message and closes both
 * this screen and ChangePwdActivity. A type-0 failure shows the message carried in the failure.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.InputChangeEditTextUtils;
import com.brametra.pocketassistedpat.util.MD5Util;

public class CompletePwdActivity extends BaseActivity {
    private EditText pwdEt;
    private CheckBox eyeCb;
    private TextView sure;
    private CommonProtocol mProtocol;
    private String code;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_complete_pwd;
    }

    @Override
    public void initView() {
        setPageTitle("管理密码");
        // The bundle must carry CODE; without it, code stays null.
        code = mBundle.getString("CODE");
        pwdEt = (EditText)findViewById(R.id.pwd_et);
        eyeCb = (CheckBox)findViewById(R.id.eye_cb);
        sure = (TextView)findViewById(R.id.sure);
        InputChangeEditTextUtils.changeButtonState(pwdEt,sure);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
        eyeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    //如果选中，显示密码
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {

                    //否则隐藏密码
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()){
            case R.id.sure:
                // Only the hash of the typed password is sent, together with the captcha code from
                // the previous screen.
                mProtocol.setPasswordByMobile(callBack(true,true),token, MD5Util.MD5(pwdEt.getText().toString()),code);
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 0){
            showToast(data.getMsg());
            // Closing the first reset step as well keeps back navigation from returning to it.
            AppManager.finishActivity(ChangePwdActivity.class);
            finish();
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0){
            // The failure Message is expected to carry a BaseResponse in obj, and its text is
            // shown.
            BaseResponse b = (BaseResponse) msg.obj;
            showToast(b.getMsg());
        }
    }
}
