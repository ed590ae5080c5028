/*
 * Handles phone-number sign-up with an SMS code and password. When started with a WeChat openId,
 * it instead registers with that openId or binds it to an already used phone number. Taps on the
 * code and register buttons send CommonProtocol requests, and the replies come back through
 * onSuccessCallBack and onFailCallBack by reqType; those replies flip the shared bindWx flag and
 * reshape the form. The bindWx flag decides both which fields updateRegisterTvState requires and
 * which request the register button sends, so any path that changes it must refresh the button
 * state. A successful sign-up or binding stores the session, opens the local database and starts
 * the background services.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.DaoManager;
import com.brametra.pocketassistedpat.model.bean.BindWxByMobile;
import com.brametra.pocketassistedpat.model.bean.Login;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.service.InitDataService;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.CountDownTimer;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;
import com.brametra.pocketassistedpat.webSocketservice.SyncService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RegisterActivity extends BaseActivity {
    private LinearLayout ll_content;
    private LinearLayout llPassword;
    private LinearLayout llSmsCaptcha;
    private RelativeLayout rlWxLogin;
    private TextView tv_more;
    private EditText phone_et;
    private EditText code_et,pwd_et;
    private TextView msg_code_tv,register_tv;
    private LinearLayout weixin_login_ll;
    private InputMethodManager mImm;
    private CheckBox eye_cb;
    private CommonProtocol mProtocol;
    /**
     * Sent as the account type argument of register; only the plain phone sign-up path passes it.
     */
    private String TYPE_PATIENT="1";
    private String phone;
    /**
     * Set only from the WX_OPEN_ID extra; a non-empty value puts the screen into the WeChat flow.
     */
    private String openId;//微信openId
    /**
     * False means a new account, which needs a password; true means binding WeChat to a number,
     * with no password. The replies in onSuccessCallBack and onFailCallBack set it.
     */
    private boolean bindWx;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        setPageTitle("注册","登录");
        ll_content=(LinearLayout) findView(R.id.ll_content);
        llPassword = (LinearLayout) findView(R.id.ll_password);
        llSmsCaptcha = (LinearLayout) findView(R.id.ll_sms_captcha);
        rlWxLogin= (RelativeLayout) findView(R.id.rl_wx_login);
        tv_more = (TextView) findView(R.id.tv_more);
        phone_et = (EditText) findView(R.id.phone_et);
        code_et= (EditText) findView(R.id.code_et);
        pwd_et= (EditText) findView(R.id.pwd_et);
        eye_cb=(CheckBox) findView(R.id.eye_cb);
        register_tv=(TextView) findView(R.id.register_tv);
        weixin_login_ll=(LinearLayout)findView(R.id.weixin_login_ll);
        msg_code_tv=(TextView)findView(R.id.msg_code_tv);
    }

    @Override
    public void initListener() {
        ll_content.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        weixin_login_ll.setOnClickListener(this);
        msg_code_tv.setOnClickListener(this);
        // One watcher is shared by the phone, code and password fields, so editing any of them
        // re-evaluates both the register button and the code button.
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
                updateRegisterTvState();
                updateRegisterCodeState();
            }
        };
        pwd_et.addTextChangedListener(watch);
        phone_et.addTextChangedListener(watch);
        code_et.addTextChangedListener(watch);
        // Checked shows the password in plain text; unchecked masks it again.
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

    /**
     * The code button is enabled only while the phone field is non-empty, and its background and
     * text colour switch along with the enabled state.
     */
    private void updateRegisterCodeState() {
        if(TextUtils.isEmpty(phone_et.getText().toString())) {
            msg_code_tv.setEnabled(false);
            msg_code_tv.setBackgroundResource(R.drawable.border_msg_code);
            msg_code_tv.setTextColor(getResources().getColor(R.color.text_hint));
        }else{
            msg_code_tv.setEnabled(true);
            msg_code_tv.setBackgroundResource(R.drawable.register_bg_code);
            msg_code_tv.setTextColor(getResources().getColor(R.color.c_2098fa));
        }
    }

    @Override
    public void initData() {
        // Without a bundle, or with an empty openId, the plain sign-up form stays as laid out.
        if (mBundle != null) {
            openId = mBundle.getString("WX_OPEN_ID");
            if (!TextUtils.isEmpty(openId)) {
                displayByWxRegisterUI();
            }
        }
        mProtocol=new CommonProtocol();
        // Evaluates the register button once, before any text change has fired.
        updateRegisterTvState();

    }

    public void dismissSoftInput() {
        // Sets the window to keep the soft keyboard hidden and to resize on input, waits 100 ms,
        // then hides the keyboard from each of the three fields' windows when an
        // InputMethodManager is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mImm != null) {
            mImm.hideSoftInputFromWindow(phone_et.getWindowToken(), 0);  //强制隐藏键盘
            mImm.hideSoftInputFromWindow(pwd_et.getWindowToken(), 0);  //强制隐藏键盘
            mImm.hideSoftInputFromWindow(code_et.getWindowToken(), 0);  //强制隐藏键盘
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.ll_content:
                dismissSoftInput();
                break;
            case R.id.tv_more:
                // Opens the login screen and closes this one.
                UIHelper.jumpToAndFinish(mContext, LoginActivity.class);
                break;
            case R.id.weixin_login_ll:
                // The local database is closed before leaving for WeChat authorisation; loginByWx
                // then finishes this activity.
                DaoManager.closeDataBase();
                loginByWx();
                break;
            case R.id.msg_code_tv:  //获取验证码
                // Nothing is sent while the phone field is empty; phone is captured here for the
                // later bind-captcha and bind requests.
                if (!TextUtils.isEmpty(phone_et.getText())){
                    phone=phone_et.getText().toString();
                    mProtocol.absentMobile(callBack(false, true), phone_et.getText().toString());//手机号是否被注册判断
                }
                break;
            case R.id.register_tv:
                if (!TextUtils.isEmpty(phone_et.getText())){
                    phone=phone_et.getText().toString();
                    // There are three request paths. With no openId, a plain register is sent with
                    // the password and TYPE_PATIENT. With an openId and bindWx set, bindWxByMobile
                    // is sent without a password. With an openId and bindWx clear, registerWithWx
                    // is sent with the password.
                    if (TextUtils.isEmpty(openId)){
                        mProtocol.register(callBack(true, true),phone,  code_et.getText().toString(), pwd_et.getText().toString(),TYPE_PATIENT, Utils.getTimeSerialNum());
                    }else{
                        if (bindWx){//绑定微信
                            mProtocol.bindWxByMobile(callBack(true, true),  openId,phone,code_et.getText().toString(), Utils.getTimeSerialNum());
                        }else {//微信登录注册
                            mProtocol.registerWithWx(callBack(true, true), phone,
                                    code_et.getText().toString(),
                                    pwd_et.getText().toString(),
                                    openId,
                                    Utils.getTimeSerialNum());
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Going by the handler's comment, reqType 0 answers the absentMobile check. A free number
        // starts the countdown on the code button, clears bindWx and asks for the registration SMS
        // code.
        if (reqType == 0) {//手机号未注册，获取验证码
            CountDownTimer t= new CountDownTimer(this,msg_code_tv);
            t.startTimer();
            bindWx = false;
            mProtocol.registerCaptcha(callBack(true, true),phone_et.getText().toString());
        }else if (reqType==3){
            bindWx = false;
        }else if (reqType==46){
            bindWx = true;
            displayByWxRegisterUI();
        }else if (reqType==4) {//注册成功
            // Stores token, expiry time and uid under the login keys, plus the uid, mobile and
            // phone. It then opens the local database e_life.db before leaving for
            // CompleteMaterialActivity and starting the sync and init-data services.
            Login login= (Login) data;
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this,
                    "com.brametra.pocketassistedpat.login.SP_TOKEN", login.getToken(),
                    "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", login.getExpireTime(), "com.brametra.pocketassistedpat.login.SP_UID", login.getUid());
            SharedPreUtil.saveUid(login.getUid());
            SharedPreUtil.saveString(this,"com.brametra.pocketassistedpat.login.SP_MOBILE",phone_et.getText().toString());
            SharedPreUtil.savePhone(phone);
            DbUtil.init("e_life.db", MyApp.getContext());
            showToast("注册成功!");
            // Closes the login screen as well, so only the next screen remains.
            AppManager.finishActivity(LoginActivity.class);
            UIHelper.jumpToAndFinish(this, CompleteMaterialActivity.class);
            SyncService.startSyncService(this);
            InitDataService.startInitDataService(this);
        }else if (reqType == 47){
            // Binding success follows the same storage steps as sign-up but goes to MainActivity;
            // getExpireTime is concatenated with an empty string here to pass it as text.
            BindWxByMobile b= (BindWxByMobile) data;
            SharedPreUtil.savePhone(phone);
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this,
                    "com.brametra.pocketassistedpat.login.SP_TOKEN", b.getToken(),
                    "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", b.getExpireTime()+"", "com.brametra.pocketassistedpat.login.SP_UID", b.getUid());
            SharedPreUtil.saveUid(b.getUid());
            SharedPreUtil.saveString(this, "com.brametra.pocketassistedpat.login.SP_MOBILE", phone);
            DbUtil.init("e_life.db", MyApp.getContext());
            startActivity(MainActivity.class);
            SyncService.startSyncService(this);
            InitDataService.startInitDataService(this);
            AppManager.finishActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        // Response code 2000 from the number check switches a WeChat flow to binding mode and
        // requests the binding SMS code for that number and openId. Plain sign-up, and any other
        // failure code, only shows the server message.
        if (reqType == 0) {//手机号是否已被注册验证
            BaseResponse response = (BaseResponse) msg.obj;
            if (response.getCode() == 2000) {
                if (!TextUtils.isEmpty(openId)){
                    bindWx = true;
                    displayByWxRegisterUI();
                    mProtocol.bindWxCaptcha(callBack(true,true), phone, openId);
                }else {
                    showToast(response.getMsg());
                }
            }else {
                showToast(response.getMsg());
            }
        }
    }

    /**
     * Builds the WeChat API, registers the app, sends an authorisation request for the
     * snsapi_userinfo scope and finishes this screen. An exception before finish leaves the screen
     * open with a prompt to install the latest WeChat.
     */
    private void loginByWx() {
        IWXAPI api;
        try {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            //调起微信授权。
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请先安装最新版微信");
        }
    }

    /**
     * 这里处理是否启用注册button。
     */
    private void updateRegisterTvState() {
        // In binding mode the password field is ignored, so phone and code alone enable the
        // button; otherwise all three fields must be non-empty.
        if (bindWx){
            if ((TextUtils.isEmpty(code_et.getText().toString())) ||
                    (TextUtils.isEmpty(phone_et.getText().toString()))){
                register_tv.setEnabled(false);
            } else {
                register_tv.setEnabled(true);
            }
        }else {
            if ((TextUtils.isEmpty(code_et.getText().toString())) ||
                    (TextUtils.isEmpty(phone_et.getText().toString())) ||
                    (TextUtils.isEmpty(pwd_et.getText().toString()))) {
                register_tv.setEnabled(false);
            } else {
                register_tv.setEnabled(true);
            }
        }
    }

    /**
     * 显示微信登录绑定手机UI
     */
    private void displayByWxRegisterUI() {
        // Hides the WeChat login row and relabels the page and button for binding. The password
        // row shows only when not binding, and the button state is refreshed because bindWx
        // changes which fields are required.
        rlWxLogin.setVisibility(View.GONE);
        setPageTitle("绑定手机号",null);
        register_tv.setText("绑定");
        if (bindWx){
            llSmsCaptcha.setBackgroundResource(R.drawable.bg_rectangle_white_bottom);
            llPassword.setVisibility(View.GONE);
        }else {
            llSmsCaptcha.setBackgroundResource(R.color.white);
            llPassword.setVisibility(View.VISIBLE);
        }

        updateRegisterTvState();
    }

}
