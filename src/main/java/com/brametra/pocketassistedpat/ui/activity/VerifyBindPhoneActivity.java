/*
 * Binds a phone number to the account given by the open id passed in the bundle under WX_OPEN_ID.
 * Tapping the code button starts a countdown and calls bindWxCaptcha, and the next button sends
 * the open id, phone and code through bindWxByMobile. Results come back through onSuccessCallBack
 * and onFailCallBack, which branch on request types 46 and 47. A success for 47 stores the
 * returned token, expiry and uid plus the phone, opens MainActivity, starts InitDataService and
 * closes this screen; a failure for 47 also closes it. The next button is enabled only while both
 * fields hold text.
 */
package com.brametra.pocketassistedpat.ui.activity;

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
import com.brametra.pocketassistedpat.model.bean.BindWxByMobile;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.service.InitDataService;
import com.brametra.pocketassistedpat.util.CountDownTimer;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.Utils;

public class VerifyBindPhoneActivity extends BaseActivity implements TextWatcher {


    private EditText code_et;
    private EditText phone_et;
    private TextView msg_code_tv;
    private TextView next_tv;

    private CommonProtocol mProtocol;
    private long timestamp;
    private String checkSign;
    /**
     * Read from the field when next is tapped; onSuccessCallBack saves this value rather than
     * reading the field again, so edits made while the request is pending do not change what is
     * stored.
     */
    private String phone;
    /**
     * Stays null when no bundle was passed, and is sent as-is with both requests.
     */
    private String openId;

    @Override
    public int getLayoutRes() {
        return R.layout.content_verify_bind_phone;
    }

    @Override
    public void initView() {
        setPageTitle("请先绑定手机号");
        if (mBundle != null) {
            openId = mBundle.getString("WX_OPEN_ID");
        }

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
        phone = phone_et.getText().toString();

        // Sets the starting state of the next button by the same rule afterTextChanged applies on
        // every edit.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code_et.getText().toString())) {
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
                // The countdown and request start only when the phone field has text; its content
                // is not otherwise checked here.
                if (!TextUtils.isEmpty(phone_et.getText().toString())) {
                    CountDownTimer t = new CountDownTimer(this, msg_code_tv);
                    t.startTimer();
                    mProtocol.bindWxCaptcha(callBack(true, true), phone_et.getText().toString(),openId);
                } else {
                    showToast("请输入手机号");
                }
                break;
            case R.id.next_tv:
                String code = code_et.getText().toString();
                phone = phone_et.getText().toString();
                // Utils.getTimeSerialNum supplies the last argument, sent alongside the open id,
                // phone and code.
                mProtocol.bindWxByMobile(callBack(true, true), openId,phone_et.getText().toString(),code, Utils.getTimeSerialNum());
                break;
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        // The base handler runs first, then the branch for this request type.
        super.onFailCallBack(reqType, msg);
        if (reqType == 46) {
            MyToast.shortToast(this, "获取验证码失败");
        }else if(reqType == 47){
            MyToast.shortToast(this, "微信绑定失败");
            // A failed binding closes the screen rather than leaving the form open for another
            // try.
            finish();
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 46) {
            MyToast.shortToast(this, "获取验证码成功");
        }else if(reqType == 47){
            MyToast.shortToast(this, "绑定成功");
            // The cast expects the response for request type 47 to be a BindWxByMobile.
            BindWxByMobile b = (BindWxByMobile) data;
            SharedPreUtil.savePhone(phone);
            // getExpireTime() + "" turns the expiry into text for storage next to the token and
            // uid.
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this,
                    "com.brametra.pocketassistedpat.login.SP_TOKEN", b.getToken(),
                    "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", b.getExpireTime() + "",
                    "com.brametra.pocketassistedpat.login.SP_UID", b.getUid());
            SharedPreUtil.saveUid(b.getUid());
            SharedPreUtil.saveString(this, "com.brametra.pocketassistedpat.login.SP_MOBILE", phone);
            // MainActivity is started before finish, so this screen leaves the back stack once the
            // main screen opens.
            startActivity(MainActivity.class);
            InitDataService.startInitDataService(this);
            finish();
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
        // The activity watches both fields, so this runs after each edit to either; e.g. a filled
        // phone with an empty code keeps next disabled.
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
