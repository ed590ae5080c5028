/*
 * Ties a button's enabled state to whether an EditText holds any text: it is set once from the
 * current text, then again after every edit.
 */
package com.brametra.pocketassistedpat.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框内容变化时改变按钮状态
 */
public class InputChangeEditTextUtils {

    /**
     * 输入框有内容时按钮可点击，为空时不可点击；调用时先按当前内容设置一次
     */
    public static void changeButtonState(EditText editText, final View button) {
        button.setEnabled(!TextUtils.isEmpty(editText.getText()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including setText from code, so clearing the field
                // programmatically also disables the button.
                button.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }
}
