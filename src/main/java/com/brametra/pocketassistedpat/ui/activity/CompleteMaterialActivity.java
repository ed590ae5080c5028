/*
 * Collects a patient's profile (avatar, name, sex, birth date shown as an age, and allergy notes)
 * and saves it through two server calls. initData fetches the user record to learn the patient id,
 * builds the date picker and sets the button state. Text watchers on the name, sex and age views
 * keep the complete button enabled only while all three have text. Picking an avatar chains an
 * image picker, a 3:2 cropper and a compress-and-upload step through onActivityResult. Completing
 * sends saveUserInfo and modifyPI together and records each success in its own flag.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.OnSexDialogClickListener;
import com.brametra.pocketassistedpat.model.bean.User;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.ui.view.SexSelectDialog;
import com.brametra.pocketassistedpat.util.ClipImage.ClipeImageHeaderActivity;
import com.brametra.pocketassistedpat.util.ImageCompressTwoUtil;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.InputChangeEditTextUtils;
import com.brametra.pocketassistedpat.util.InputWindowUtils;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CompleteMaterialActivity extends BaseActivity {
    private CircleImageView upload_avatar_iv;
    private EditText name_et;
    private TextView tvSex;

    /**
     * Created in initView and recreated on click if null. A confirmed selection value of 2 maps to
     * the label 女, and any other value maps to 男.
     */
    private SexSelectDialog sexSelectDialog;
    private Calendar showDate;
    private TextView tv_age;
    /**
     * Birth-date picker built in initData; it must exist before the age field is tapped.
     */
    private TimePickerView pvCustomTime;
    private EditText allergyInfo_et;
    private TextView complete_tv;
    /**
     * Birth date in epoch milliseconds from the picker, sent as a string with both save calls. It
     * stays 0 until a date is chosen.
     */
    private long timeLong;
    /**
     * Scratch copy of the dialog's current selection, used to preselect it when the dialog
     * reopens.
     */
    private int sexx;
    /**
     * Source path of the picked image, passed to the cropper as input.
     */
    private String headPath;
    private CommonProtocol mProtocol;
    /**
     * Crop output path. The type-15 handler checks it before loading the avatar preview, so the
     * preview stays unloaded until an image has been picked.
     */
    private String clipImagePath;
    private static final int UPLOADCODE = 0x5555;//上传头像的请求码
    //图片剪切的后的回调结果码
    private static final int CLIP_IMAGE_HEAD = 0x7000;
    /**
     * Filled from the type-8 user info response requested in initData. It is still null if
     * completing happens before that response arrives.
     */
    private String patientId;
    /**
     * Completion flags for the two save requests. Both are reset before sending, and each success
     * handler sets its own flag and checks the other.
     */
    private boolean updateDoctorSucc;
    private boolean updateUserSucc;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_complete_material;
    }

    @Override
    public void initView() {
        setPageTitle("完善资料");
        upload_avatar_iv = findView(R.id.upload_avatar_iv);
        name_et = findView(R.id.name_dt);
        tvSex = findView(R.id.tv_sex);//性别
        tv_age = findView(R.id.tv_age);//年龄
        allergyInfo_et = findView(R.id.allergyInfo_et);
        complete_tv = findView(R.id.complete_tv);
        initSexDialog();

        InputWindowUtils.filterSpaceAndEnter( name_et);
        InputChangeEditTextUtils.changeButtonState(name_et,complete_tv);
        showDate = Calendar.getInstance();
    }

    /**
     * Builds the sex dialog. Confirming writes the label and changes its color, and because tvSex
     * carries the shared watcher, that text change also reruns updateState.
     */
    private void initSexDialog() {
        sexSelectDialog = new SexSelectDialog(this, new OnSexDialogClickListener() {
            @Override
            public void onDialogClick(int viewId) {
                switch (viewId){
                    case R.id.tv_sure:
                        tvSex.setText(sexSelectDialog.getSelectSex() == 2 ? "女":"男");
                        tvSex.setTextColor(getResources().getColor(R.color.normal_black));
                        break;
                }
            }
        });
    }

    @Override
    public void initListener() {
        upload_avatar_iv.setOnClickListener(this);
        complete_tv.setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateState();
            }
        };
        name_et.addTextChangedListener(textWatcher);
        // The sex and age views are TextViews filled only from dialogs, so watching their text is
        // how picker results reach updateState.
        tvSex.addTextChangedListener(textWatcher);
        tv_age.addTextChangedListener(textWatcher);
        tvSex.setOnClickListener(this);
        tv_age.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        mProtocol.findUserInfoById(callBack(false,false),token,uid);
        initCustomTimePicker();
        // Runs once after the listeners are attached, so the button state matches the initial
        // field contents.
        updateState();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()){
            case R.id.upload_avatar_iv:
                ImagePicketUtil.starPicket(this, 1, UPLOADCODE);
                break;
            case R.id.tv_sex:
                if (sexSelectDialog == null) {
                    initSexDialog();
                }
                // A zero selection skips the preselect and leaves the dialog's own default.
                sexx = sexSelectDialog.getSelectSex();
                if (sexx != 0){
                    sexSelectDialog.setDefSelect(sexx);
                }
                sexSelectDialog.show();
                break;
            case R.id.tv_age:
                pvCustomTime.show();
                break;
            case R.id.complete_tv:
                // Checks run in order and stop at the first failure. The sex text must be exactly
                // one of the two labels the dialog writes.
                if (TextUtils.isEmpty(name_et.getText())){
                    showToast("请输入姓名");
                }else if (TextUtils.isEmpty(tvSex.getText())){
                    showToast("请输入性别");
                }else if (!tvSex.getText().toString().equals("男") && !tvSex.getText().toString().equals("女")){
                    showToast("请输入正确的性别");
                }else if (TextUtils.isEmpty(tv_age.getText())){
                    showToast("请输入年龄");
                }else {
                    // Both flags are cleared before the two requests, so a previous attempt cannot
                    // count toward this one.
                    updateUserSucc = false;
                    updateDoctorSucc = false;
                    String sex;
                    // Maps the label to the code sent to the server: 男 becomes 1 and 女 becomes 2.
                    if (tvSex.getText().toString().equals("男")){
                        sex = "1";
                    }else if (tvSex.getText().toString().equals("女")){
                        sex = "2";
                    }else {
                        sex = "0";
                    }
                    SharedPreUtil.saveUserSex(sex);
                    // Both requests go out together. The nulls are fields this screen does not
                    // edit, and the birth date is sent as the millisecond string in timeLong.
                    mProtocol.saveUserInfo(callBack(true,true),token,uid,name_et.getText().toString(),
                            null,null,sex,
                            null,null,allergyInfo_et.getText().toString(),String.valueOf(timeLong));
                    // This call uses a token read from preferences under its own key rather than
                    // the inherited token field. It identifies the record by patientId.
                    mProtocol.modifyPI(callBack(false,false),SharedPreUtil.getToken(mContext,"com.brametra.pocketassistedpat.login.SP_TOKEN",null),name_et.getText().toString(),
                            sex,String.valueOf(timeLong),patientId);
                }
                break;
        }
    }
    private void showDateDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                showDate.set(Calendar.YEAR, year);
                showDate.set(Calendar.MONTH, monthOfYear);
                showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_age.setText(DateFormat.format("yyyy-MM-dd",showDate.getTimeInMillis()));
            }
        },showDate.get(Calendar.YEAR),showDate.get(Calendar.MONTH),showDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Enables the button only when the name, sex and age texts are all non-empty; allergy info is
     * optional.
     */
    private void updateState() {
        if (TextUtils.isEmpty(name_et.getText()) || TextUtils.isEmpty(tvSex.getText())
                || TextUtils.isEmpty(tv_age.getText())){
            complete_tv.setEnabled(false);
        }else {
            complete_tv.setEnabled(true);
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType){
            // Avatar preview: reloads the cropped file into the image view. The placeholder is
            // chosen by whether the dialog's selection is 1.
            case 15:
                ImageCompressTwoUtil compress = new ImageCompressTwoUtil();
                if (sexSelectDialog.getSelectSex() == 1){
                    if (clipImagePath != null){
                        LoadImgUtil.setLocalImgTwo(mContext,R.mipmap.nanhuanzhe,clipImagePath, upload_avatar_iv);
                    }
                }else {
                    if (clipImagePath != null){
                        LoadImgUtil.setLocalImgTwo(mContext,R.mipmap.nvhuanzhe,clipImagePath, upload_avatar_iv);
                    }
                }
                break;
            // Sets this request's flag and finishes if the other request already succeeded. Either
            // way, it saves the name locally and moves to MainActivity.
            case 10:
                updateUserSucc = true;
                if (updateDoctorSucc){
                    finish();
                }
                SharedPreUtil.saveUserName(name_et.getText().toString());
                UIHelper.jumpToAndFinish(mContext,MainActivity.class);
                break;
            // Finishes only once the type-10 flag is also set; otherwise the type-10 handler
            // carries the flow on.
            case 6:
                updateDoctorSucc = true;
                if (updateUserSucc){
                    finish();
                }
                break;
            // Keeps the patient id from the user record for the later modifyPI call.
            case 8:
                User user = (User) data;
                patientId = user.getObj().getPatientId();
                break;
        }

    }
    /**
     * Allows dates from January 1 of the year 100 years before the current one up to now. For
     * example, in year Y the earliest pick is January 1 of Y minus 100, and the picker opens on
     * today.
     */
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.getInstance().get(Calendar.YEAR) - 100, Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The field shows the computed age, while the raw date is kept in timeLong for
                // saving.
                int age = Utils.getAge(date);
                timeLong = date.getTime();
                tv_age.setText(""+age);
                tv_age.setTextColor(getResources().getColor(R.color.normal_black));
            }
        })
                .setDividerColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(getResources().getColor(R.color.blue))
                .setLineSpacingMultiplier(3f)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons. Finish must call returnData
                        // to fire onTimeSelect, and cancel only dismisses the picker.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.returnData();
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.blue))
                .build();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or cropper, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case UPLOADCODE:
                    if (data != null) {
                        ArrayList<String> headPaths = ImagePicketUtil.getPaths(data);
                        if (headPaths != null && headPaths.size() > 0) {
                            // Only the first returned path is used. The crop output name is fixed,
                            // so each crop reuses the same file name in that folder.
                            headPath = headPaths.get(0);
                            //获取用来保存头像的路径
                            clipImagePath = Utils.getClipImagePath() + "clip.jpg";
                            //启动剪切页面
                            ClipeImageHeaderActivity.prepare().aspectX(3).aspectY(2).inputPath(headPath).outputPath(clipImagePath).startForResult(this, CLIP_IMAGE_HEAD);
                        }
                    }
                    break;
                case CLIP_IMAGE_HEAD:
                    // Reads the output path back from the cropper's result extras rather than
                    // reusing clipImagePath.
                    ClipeImageHeaderActivity.ClipOptions clipOptions = ClipeImageHeaderActivity.ClipOptions.createFromBundle(data);
                    String clip_path = clipOptions.getOutputPath(); //获取剪切的图片的filePath
                    if (clip_path != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(clip_path);
                        ImageCompressTwoUtil imageCompressUtil = new ImageCompressTwoUtil();
                        // The compressed copy's path comes from the util after saving, and the
                        // upload is skipped when that path is empty.
                        imageCompressUtil.saveBitmapFile(bitmap);//压缩并保存图片
                        String bitmapFile = imageCompressUtil.getBitmapFile();
                        if (!TextUtils.isEmpty(bitmapFile)) {
                            mProtocol.headImage(callBack(true,true),token,uid,bitmapFile);
                        }
                    }
                    break;
            }
        }
    }
}
