/*
 * Lets the user edit a patient's allergy history and save it through CommonProtocol.modifyAllergy.
 * On success, the text is returned to the caller under ALLERGY_HISTORY with RESULT_OK. A
 * TextWatcher, plus a check in initData, keeps the submit button enabled only while the field is
 * not empty.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.Intent;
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

public class EditAllergyActivity extends BaseActivity {
    private EditText etAllergy;
    private TextView btnSubmit;
    /**
     * Read from PATIENT_ID, and stays null if no bundle was passed. It is sent as-is with the save
     * request.
     */
    private String patientId;
    /**
     * Created in initData, so a submit click must not happen before initData has run.
     */
    private CommonProtocol mProtocol;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_allergy;
    }

    @Override
    public void initView() {
        etAllergy = findView(R.id.et_allergy);
        btnSubmit = findView(R.id.submit);
        setPageTitle("过敏史");
    }

    @Override
    public void initListener() {
        btnSubmit.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEditText();//没有文本时，按钮禁用
            }
        };
        etAllergy.addTextChangedListener(watcher);
    }

    private void updateEditText() {
        // TextUtils.isEmpty only checks for zero length, so text made only of spaces still enables
        // the button.
        if (TextUtils.isEmpty(etAllergy.getText().toString())) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // Disables the button before the prefill. Once setText changes the text, the watcher
        // checks it again, provided initListener has attached the watcher by then.
        updateEditText();
        if (mBundle != null) {
            patientId = mBundle.getString("PATIENT_ID");
            etAllergy.setText(mBundle.getString("ALLERGY_HISTORY"));
            // Places the cursor after the prefilled text so typing appends to it.
            etAllergy.setSelection(etAllergy.getText().length());
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id){
            case R.id.submit:
                String content = etAllergy.getText().toString();
                // The field's current text is sent. It cannot be empty here because the button is
                // disabled when the field is empty.
                mProtocol.modifyAllergy(callBack(true,true), token, patientId, content);
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType){
            // This screen makes only one request, the save. The returned text is read again from
            // the field at response time, not taken from the response.
            case 49:
                Intent intent = new Intent();
                intent.putExtra("ALLERGY_HISTORY", etAllergy.getText().toString());
                // The caller gets the text back under the same ALLERGY_HISTORY key it used to
                // prefill the field.
                setResult(RESULT_OK, intent);
                showToast("保存成功");
                finish();
                break;
        }
    }
}
