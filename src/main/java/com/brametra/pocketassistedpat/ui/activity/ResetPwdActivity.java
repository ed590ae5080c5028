/*
 * Final step of a password reset: takes the phone number and SMS code passed in the bundle, lets
 * the user type a new password, and sends all three with loginByMobile. The complete button is
 * enabled only while the password field is non-empty. A success reply with reqType 0 stores the
 * returned session, opens the login screen and closes both this screen and
 * VerifyTelNumberActivity.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.brametra.pocketassistedpat.model.bean.Login;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

public class ResetPwdActivity extends BaseActivity{
    private TextView complete_tv;
    private CommonProtocol mProtocol;
    private EditText pwd_et;
    private CheckBox eye_cb;
    /**
     * Phone and code from the previous screen; they stay empty strings when no bundle arrives, and
     * become null when the bundle lacks the key.
     */
    private String tv_phone="";
    private String tv_code="";
    @Override
    public int getLayoutRes() {
        return R.layout.activity_complete_pwd;
    }

    @Override
    public void initView() {
        setPageTitle("重设密码");
        pwd_et=(EditText) findView(R.id.pwd_et);
        eye_cb=(CheckBox) findView(R.id.eye_cb);
        complete_tv=(TextView)findView(R.id.sure);
        // The bundle is read here in initView; both values are used only at click time.
        if(mBundle !=null){
            tv_phone =mBundle.getString("phone");
            tv_code =mBundle.getString("code");
        }
    }
    /**
     * 这里处理是否启用完成button。
     */
    private void updateLoginTvState() {
        // Any text, even a single character, enables the complete button.
        if (TextUtils.isEmpty(pwd_et.getText().toString())) {
            complete_tv.setEnabled(false);
        } else {
            complete_tv.setEnabled(true);
        }
    }

    @Override
    public void initListener() {
        complete_tv.setOnClickListener(this);
        TextWatcher watch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginTvState();
            }
        };
        pwd_et.addTextChangedListener(watch);
    }

    @Override
    public void initData() {
        mProtocol=new CommonProtocol();
        // Reads the stored token, with a null default, into the inherited token field.
        token= SharedPreUtil.getToken(this,"com.brametra.pocketassistedpat.login.SP_TOKEN",null);
        updateLoginTvState();
        // Checked shows the password in plain text; unchecked masks it.
        eye_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 0) {//重置密码
            // Overwrites the stored token, expiry time and uid with the values from the reply
            // before leaving for the login screen.
            Login login = (Login) data;
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this, "com.brametra.pocketassistedpat.login.SP_TOKEN", login.getToken(), "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", login.getExpireTime(), "com.brametra.pocketassistedpat.login.SP_UID", login.getUid());
            SharedPreUtil.saveUid(login.getUid());
            showToast("重置密码成功!");
            // Opens the login screen, then closes the number verification screen and this one, so
            // back navigation does not return into the reset flow.
            startActivity(LoginActivity.class);
            AppManager.finishActivity(VerifyTelNumberActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure://完成设置密码
                if (pwd_et.getText().toString() != null) {
                    // Sends phone, SMS code and the new password in that order; the reply arrives
                    // as reqType 0 in onSuccessCallBack.
                    mProtocol.loginByMobile(callBack(true, true), tv_phone, tv_code, pwd_et.getText().toString());
                }
                break;
        }
    }
}
