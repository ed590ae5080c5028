/*
 * Lets the user type a new name and returns it to the calling screen as an activity result. The
 * name passed in under "NEW_NAME" is shown only as the field's hint. The confirm view's enabled
 * state follows whether the field holds any text. A confirm click puts the typed text back under
 * the same "NEW_NAME" key with RESULT_OK and closes the screen. initListener reads name_et and
 * sure, so initView must have assigned them first.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.util.InputWindowUtils;

public class ModifyNameActivity extends BaseActivity {

    private EditText name_et;
    private TextView sure;
    private String name;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_modify_name;
    }

    @Override
    public void initView() {
        // The old name is used only as a hint, not as text, so the field starts empty and the
        // confirm view starts disabled.
        if (mBundle != null) name = mBundle.getString("NEW_NAME");
        name_et = (EditText) findView(R.id.name_et);
        sure = (TextView) findView(R.id.sure);
        name_et.setHint(name);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
        // Enabled and clickable are set together from the same emptiness test, both here and after
        // each edit below.
        sure.setEnabled(!TextUtils.isEmpty(name_et.getText()));
        sure.setClickable(!TextUtils.isEmpty(name_et.getText()));
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; for example, deleting the last character turns both flags
                // off again.
                sure.setEnabled(!TextUtils.isEmpty(s));
                sure.setClickable(!TextUtils.isEmpty(s));
            }
        });
        InputWindowUtils.filterSpaceAndEnter(name_et);
    }

    @Override
    public void initData() {
        setPageTitle("姓名");
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure:
                Intent i = new Intent();
                // The caller gets the typed text under the same key it sent; the hint text is
                // never returned.
                i.putExtra("NEW_NAME", name_et.getText().toString());
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
        }
    }
}
