/*
 * Login screen for phone number and password, with a WeChat sign-in option and links to
 * registration and password recovery. initView binds views and turns off the swipe-back gesture,
 * initListener wires clicks and a text watcher that keeps the login button enabled only while both
 * fields have text, and initData creates the protocol and the show-password toggle. A successful
 * login of type 0 returns in onSuccessCallBack, which stores the session, reopens the local
 * database, starts the background services and opens MainActivity. A failure shows the server's
 * message and code.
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
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.DaoManager;
import com.brametra.pocketassistedpat.model.bean.Login;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.service.InitDataService;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.webSocketservice.SyncService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements TextWatcher {

    private LinearLayout ll_content;
    private TextView tv_more;
    private EditText phone_et;
    private EditText pwd_et;
    private CheckBox eye_cb;
    private TextView login_tv;
    private LinearLayout weixin_login_ll;
    private TextView forget_pwd_tv;
    private CommonProtocol mProtocol;
    private InputMethodManager mImm;
    /**
     * Phone and password as sent in the last login request; phone is saved again when that request
     * succeeds.
     */
    private String pwd;
    private String phone;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

        setPageTitle("登录", "快速注册");
        //设置不支持侧滑
        getSwipeBackLayout().setEnableGesture(false);

        ll_content = findView(R.id.ll_content);
        tv_more = findView(R.id.tv_more);
        phone_et = findView(R.id.phone_et);
        pwd_et = findView(R.id.pwd_et);
        eye_cb = findView(R.id.eye_cb);
        login_tv = findView(R.id.login_tv);
        weixin_login_ll = findView(R.id.weixin_login_ll);
        forget_pwd_tv = findView(R.id.forget_pwd_tv);

        // Kept for dismissSoftInput, which checks it for null before use.
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    }

    @Override
    public void initListener() {

        ll_content.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        login_tv.setOnClickListener(this);
        forget_pwd_tv.setOnClickListener(this);
        weixin_login_ll.setOnClickListener(this);

        // One watcher serves both fields, so an edit to either one checks the button state again.
        TextWatcher watch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginTvState();
            }
        };

        pwd_et.addTextChangedListener(watch);
        phone_et.addTextChangedListener(watch);
    }

    @Override
    public void initData() {

        mProtocol = new CommonProtocol();

        // Sets the button state once before any typing, since the watcher fires only on edits.
        updateLoginTvState();
        eye_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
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
        if (reqType == 0) {
            SharedPreUtil.savePhone(phone);
            Login login = (Login) data;
            // Stores the token, expiry time and uid from the response, then the uid again on its
            // own, before the database is reopened and the services and MainActivity are started.
            SharedPreUtil.saveTokenAndExpireTimeAnduid(this, "com.brametra.pocketassistedpat.login.SP_TOKEN", login.getToken(), "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", login.getExpireTime(), "com.brametra.pocketassistedpat.login.SP_UID", login.getUid());
            SharedPreUtil.saveUid(login.getUid());
            SharedPreUtil.saveString(this, "com.brametra.pocketassistedpat.login.SP_MOBILE", phone_et.getText().toString());
            // Reopens the local database that was closed when the login click was handled.
            DbUtil.init("e_life.db", MyApp.getContext());
            //启动Service
            SyncService.startSyncService(LoginActivity.this);
            //初始化数据
            InitDataService.startInitDataService(LoginActivity.this);
            UIHelper.jumpToAndFinish(mContext, MainActivity.class);
        }

    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0) {
            // Failure replies of type 0 carry a Login object in msg.obj; its message and code are
            // shown joined by "--".
            Login login = (Login) msg.obj;
            showToast(login.getMsg() + "--" + login.getCode());
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
    }

    private void updateLoginTvState() {

        // Only emptiness is checked, so a single space in each field is enough to enable login.
        if (!TextUtils.isEmpty(phone_et.getText().toString()) && !TextUtils.isEmpty(pwd_et.getText().toString())) {
            login_tv.setEnabled(true);

        } else {
            login_tv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {

            //点键盘以外的地方，隐藏键盘
            case R.id.ll_content:
                dismissSoftInput();
                break;
            //快速注册
            case R.id.tv_more:
                startActivity(RegisterActivity.class);
                break;
            //忘记密码
            case R.id.forget_pwd_tv:
                startActivity(VerifyTelNumberActivity.class);
                break;
            //登录
            case R.id.login_tv:
                // Closes the database before signing in; a successful password login reopens it
                // through DbUtil.init.
                DaoManager.closeDataBase();
                // Text is read once more here and kept in phone and pwd; the request shows a
                // loading message while it runs.
                if (!TextUtils.isEmpty(phone_et.getText()) && !TextUtils.isEmpty(pwd_et.getText())) {
                    phone = phone_et.getText().toString();
                    pwd = pwd_et.getText().toString();
                    mProtocol.login(callBack("正在登录", true, true), phone, pwd);
                }
                break;
            //微信登录
            case R.id.weixin_login_ll:
                // The WeChat path closes the database the same way before the authorization
                // request is sent.
                DaoManager.closeDataBase();
                loginByWx();
                break;

        }
    }

    public void dismissSoftInput() {
        // Sets the window to keep the keyboard hidden, waits 100 ms on the calling thread, then
        // hides the keyboard from both fields' windows in turn.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mImm != null) {
            // 隐藏软键盘
            mImm.hideSoftInputFromWindow(phone_et.getWindowToken(), 0);
            mImm.hideSoftInputFromWindow(pwd_et.getWindowToken(), 0);
        }

    }

    private void loginByWx() {


        try {
            // Any exception while creating the API, registering or sending the authorization
            // request leads to a toast asking the user to install the latest WeChat.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            //构造一个Req
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            //调用api接口，发送数据到微信
            api.sendReq(req);
        } catch (Exception e) {
            showToast("请先安装最新版微信");
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //处理手机号和密码输入状态改变的事件
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(pwd_et.getText()) && !TextUtils.isEmpty(phone_et.getText())) {
            login_tv.setEnabled(true);
            login_tv.setPressed(false);
            login_tv.setClickable(true);
        } else {
            login_tv.setEnabled(false);
            login_tv.setPressed(true);
            login_tv.setClickable(false);
        }
    }
}
