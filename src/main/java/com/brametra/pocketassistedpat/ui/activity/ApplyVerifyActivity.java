/*
 * Sends either a contact verification request to a doctor or a relation request for a patient
 * archive, with an optional note. The "TYPE" extra picks the mode in initData: "ADD_DOCTOR" reads
 * the target uid and doctorTagId extras, and any other value reads PATIENT_ID from the bundle. The
 * same value later decides which protocol call the send button makes. A success of request type 14
 * or 0 shows the same toast and closes the screen.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.InputWindowUtils;

public class ApplyVerifyActivity extends BaseActivity {

    private EditText edPs;
    private TextView tvSend;
    private TextView tv_num;

    private CommonProtocol mProtocol;
    private TextView tvApplyTitle;
    private String patientId;
    private String reqUid;
    private String type;
    /**
     * Empty by default and replaced by the "doctorTagId" extra in doctor mode.
     */
    private String doctorTagId = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_apply_verify;
    }

    @Override
    public void initView() {
        edPs = (EditText) findView(R.id.ed_ps);
        tvSend = (TextView) findView(R.id.tv_send);
        tv_num = (TextView) findView(R.id.tv_num);
        InputWindowUtils.filterSpaceAndEnter(edPs);
        tvApplyTitle = (TextView) findViewById(R.id.tv_apply_title);
    }

    @Override
    public void initListener() {
        mTvMore.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        edPs.addTextChangedListener(new TextWatcher(){
            // Holds the text as it was just before each change.
            private CharSequence tem;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    tem = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    tv_num.setText((28-tem.length())+"");
            }
        });

    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        type = getIntent().getStringExtra("TYPE");
        if (type.equals("ADD_DOCTOR")) {
            reqUid = getIntent().getStringExtra("uid");
            doctorTagId = getIntent().getStringExtra("doctorTagId");
            // A missing or empty target uid shows a toast and closes the screen.
            if (TextUtils.isEmpty(reqUid)) {
                showToast("获取对方id出现异常");
                finish();
            }
            tvApplyTitle.setText("你需要发送验证申请，等医生通过");
            setPageTitle("发送验证");
        } else {
            // Only this mode reads mBundle, so patientId stays null in doctor mode.
            patientId = mBundle.getString("PATIENT_ID");
            tvApplyTitle.setText("你需要发送关联申请，等建档人通过");
            setPageTitle("申请关联");
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_send:// 发送给服务器验证
                if (type.equals("ADD_DOCTOR")) {
                    mProtocol.contactReqInsert(callBack(true, true),
                            token,
                            uid,
                            reqUid,
                            doctorTagId,
                            getPs());
                } else {
                    mProtocol.insertRelativeReq(callBack(true, true),
                            token, uid, patientId, "1",
                            getPs());
                }
                break;
        }
    }

    private String getPs() {
        // Returns null rather than an empty string when nothing was typed, so both protocol calls
        // receive null for a blank note.
        String ps = null;
        if (!TextUtils.isEmpty(edPs.getText())) {
            ps = edPs.getText().toString();
        }
        return ps;
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 14) {
            showToast("请求成功，等待对方同意");
            finish();
        } else if (reqType == 0) {
            showToast("请求成功，等待对方同意");
            finish();
        }
    }
}
