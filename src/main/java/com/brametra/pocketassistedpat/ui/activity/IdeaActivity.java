/*
 * Collects free-text feedback and sends it to the server: the submit button is enabled only while
 * the trimmed text is non-empty, a click sends it through CommonProtocol, and a successful reply
 * of type 43 shows a toast and closes the screen.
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

public class IdeaActivity extends BaseActivity {
    private EditText idea_et;
    private TextView sumbit;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_idea;
    }

    @Override
    public void initView() {
        setPageTitle("意见反馈");
        idea_et = findView(R.id.idea_et);
        sumbit = findView(R.id.submit);
    }

    @Override
    public void initListener() {
        sumbit.setOnClickListener(this);
        // Sets the starting state before any typing, so blank or whitespace-only text keeps submit
        // disabled; the watcher below checks again after each edit.
        sumbit.setEnabled(!TextUtils.isEmpty(idea_et.getText().toString().trim()));
        idea_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sumbit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    @Override
    public void initData() {
        // The protocol is created here, so the submit click depends on initData having run first.
        mProtocol = new CommonProtocol();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.submit:
                //提交
                if (!TextUtils.isEmpty(idea_et.getText().toString().trim())) {
                    mProtocol.feedback(callBack(true, true), token, idea_et.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 43) {
            showToast("提交成功");
            finish();
        }
    }
}
