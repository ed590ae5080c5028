/*
 * Collects a new family member's avatar, name, sex, birth date (shown as an age) and allergy
 * notes, then submits them. The complete button is enabled only while the name, sex and age texts
 * are all non-empty, and a shared text watcher re-checks this after every change. Sex comes from a
 * SexSelectDialog and the birth date from a DatePickerDialog that writes into showDate. On submit
 * the form is validated, sex is mapped to a code, and one of two protocol calls is made depending
 * on whether an avatar was picked. A success of request type 0 opens SelectRelativeActivity with
 * the new patient number.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.OnSexDialogClickListener;
import com.brametra.pocketassistedpat.model.bean.AddFamily;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.ui.view.SexSelectDialog;
import com.brametra.pocketassistedpat.util.ImageCompressTwoUtil;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.InputChangeEditTextUtils;
import com.brametra.pocketassistedpat.util.InputWindowUtils;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddFamilyActivity extends BaseActivity implements TextWatcher {
    private CommonProtocol mProtocol;
    private CircleImageView upload_avatar_iv;
    private TextView complete_tv, tv_age;
    private EditText name_et, allergyInfo_et;
    private SexSelectDialog sexSelectDialog;
    private TextView tvSex;
    private int sexx;
    private String headPath;
    /**
     * Chosen birth date. It starts at the current moment and only its year, month and day are
     * replaced, so the time of day is kept and sent with it.
     */
    private Calendar showDate;
    /**
     * 添加头像
     */
    private static int UPLOADCODE = 0x5555;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_family;
    }

    @Override
    public void initView() {
        setPageTitle("添加家人");
        upload_avatar_iv = (CircleImageView) findView(R.id.upload_avatar_iv);
        name_et = (EditText) findView(R.id.name_dt);
        tvSex = (TextView) findView(R.id.tv_sex);
        tv_age = (TextView) findView(R.id.tv_age);
        allergyInfo_et = (EditText) findView(R.id.allergyInfo_et);
        complete_tv = (TextView) findView(R.id.complete_tv);
        initSexDialog();
        InputWindowUtils.filterSpaceAndEnter(name_et);
        showDate = Calendar.getInstance();
    }

    private void initSexDialog() {
        sexSelectDialog = new SexSelectDialog(this,
                new OnSexDialogClickListener() {
                    @Override
                    public void onDialogClick(int viewId) {
                        switch (viewId) {
                            case R.id.tv_sure:
                                // Only the confirm button updates the label: selection 2 shows "女"
                                // and any other value shows "男". The text change fires the watcher
                                // and so updateState.
                                tvSex.setText(sexSelectDialog.getSelectSex() == 2
                                        ? "女"
                                        : "男");
                                break;
                        }
                    }
                });
    }

    private void updateState() {
        // Name, sex and age text must all be non-empty for the complete button to be enabled;
        // allergy info is optional.
        if (TextUtils.isEmpty(name_et.getText())
                || TextUtils.isEmpty(tvSex.getText())
                || TextUtils.isEmpty(tv_age.getText())) {
            complete_tv.setEnabled(false);
            return;
        }
        complete_tv.setEnabled(true);
    }

    @Override
    public void initListener() {
        upload_avatar_iv.setOnClickListener(this);
        complete_tv.setOnClickListener(this);
        // One watcher is shared by the three required views, so an edit to any of them
        // re-evaluates the button.
        TextWatcher watcher = new TextWatcher() {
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
                updateState();
            }
        };
        InputChangeEditTextUtils.changeButtonState(name_et, complete_tv);
        name_et.addTextChangedListener(watcher);
        tvSex.addTextChangedListener(watcher);
        tv_age.addTextChangedListener(watcher);

        tvSex.setOnClickListener(this);
        tv_age.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // The button starts disabled, and updateState keeps it so while the fields are still
        // empty.
        complete_tv.setEnabled(false);
        updateState();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.upload_avatar_iv:
                ImagePicketUtil.starPicket(this, 1, UPLOADCODE);
                break;
            case R.id.tv_sex:
                if (sexSelectDialog == null) {
                    initSexDialog();
                }
                // A non-zero earlier selection is passed back as the dialog default, so reopening
                // the dialog shows the current choice.
                sexx = sexSelectDialog.getSelectSex();
                if (sexx != 0) {
                    sexSelectDialog.setDefSelect(sexx);
                }
                sexSelectDialog.show();
                break;
            case R.id.tv_age:
                showDateDialog();
                break;
            case R.id.complete_tv:
                // Checks run in this order: name present, sex present, sex exactly "男" or "女", age
                // present. The first failing check shows a toast and returns without sending a
                // request.
                if (TextUtils.isEmpty(name_et.getText())) {
                    showToast("请输入姓名");
                    return;
                } else if (TextUtils.isEmpty(tvSex.getText())) {
                    showToast("请输入性别");
                    return;
                } else if (!tvSex.getText().toString().equals("男")
                        && !tvSex.getText().toString().equals("女")) {
                    showToast("请输入正确的性别");
                    return;
                } else if (TextUtils.isEmpty(tv_age.getText())) {
                    showToast("请输入年龄");
                    return;
                }
                String sex;
                // Sex is sent as the text code "1" or "2".
                if (tvSex.getText().toString().equals("男")) {
                    sex = "1";
                } else if (tvSex.getText().toString().equals("女")) {
                    sex = "2";
                } else {
                    sex = "0";
                }
                // With no picked avatar the request goes through addPI2; with one, addPI also
                // receives the local image path. The birth date is sent as epoch milliseconds
                // written as decimal text.
                if(headPath==null||headPath.equals("")) {
                    mProtocol.addPI2(callBack(true, true),
                            token,
                            uid,
                            name_et.getText().toString(),
                            sex,
                            String.valueOf(showDate.getTimeInMillis()),
                            allergyInfo_et.getText().toString());
                }else{
                    mProtocol.addPI(callBack(true, true),
                            token,
                            uid,
                            name_et.getText().toString(),
                            sex,
                            String.valueOf(showDate.getTimeInMillis()),
                            allergyInfo_et.getText().toString(),
                            headPath);
                }
                break;
        }
    }

    private void showDateDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int day) {
                        showDate.set(Calendar.YEAR, year);
                        // DatePicker months are zero-based like Calendar.MONTH, so the value is
                        // stored unchanged.
                        showDate.set(Calendar.MONTH, month);
                        showDate.set(Calendar.DAY_OF_MONTH, day);
                        // Shows the age that Utils.getAge computes from the picked date. In this
                        // code tv_age text is set only here, so a non-empty age means a date was
                        // picked.
                        tv_age.setText(Utils.getAge(
                                new Date(showDate.getTimeInMillis())) + "");
                    }
                }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH),
                showDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());// 设置最大日期为当前日期
        datePickerDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Applies the same emptiness rule as updateState and also toggles the pressed and
        // clickable states, so the view both looks and acts inactive.
        if (TextUtils.isEmpty(name_et.getText().toString())
                || TextUtils.isEmpty(tvSex.getText().toString())
                || TextUtils.isEmpty(tv_age.getText().toString())) {

            complete_tv.setEnabled(false);
            complete_tv.setPressed(true);
            complete_tv.setClickable(false);
        } else {
            complete_tv.setEnabled(true);
            complete_tv.setPressed(false);
            complete_tv.setClickable(true);
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // The response is cast to AddFamily, and its patient number, turned into text, is passed
        // as PATIENT_NUM to SelectRelativeActivity, which replaces this screen.
        if (reqType == 0) {
            AddFamily af = (AddFamily) data;
            if (TextUtils.isEmpty(af.getObj().getRealHeadImage())) {
            }
            Bundle b = new Bundle();
            b.putString("PATIENT_NUM",af.getObj().getPatientNum()+"");
            UIHelper.jumpToAndFinish(this, SelectRelativeActivity.class, b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that carry an Intent are handled. The first path is compressed and
        // saved by ImageCompressTwoUtil, and the saved file path becomes headPath, which both
        // previews the avatar and switches submission to addPI.
        if (requestCode == UPLOADCODE && data != null) {
            ArrayList<String> p = ImagePicketUtil.getPaths(data);
            if(p!=null && p.size()>0) {
                ImageCompressTwoUtil c = new ImageCompressTwoUtil();
                Bitmap bitMap = c.getimage(p.get(0));
                c.saveBitmapFile(bitMap);
                headPath = c.getBitmapFile();
                LoadImgUtil.setLocalImgTwo(mContext,
                        R.mipmap.ic_camera,
                        headPath,
                        upload_avatar_iv);
            }
        }
    }
}
