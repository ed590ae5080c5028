/*
 * Shows one patient record for editing and sends each change through the EditDataContract
 * presenter. initView reads TYPE and PATIENT_ID from mBundle and creates the presenter, initData
 * starts the first load and builds the date picker, and showRecordInfoResults fills the rows and
 * caches the record's fields. Name and allergy edits run in child activities whose results return
 * to onActivityResult, routed by the request-code constants. The avatar passes through an image
 * picker and a 3:2 crop before upload, while sex and date changes go straight to
 * presenter.modifyPI. The cached name, age, sex and allergy values are reused in the
 * UpdateUserInfoEvent posted after an allergy edit.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.OnSexDialogClickListener;
import com.brametra.pocketassistedpat.model.bean.RecordMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateUserInfoEvent;
import com.brametra.pocketassistedpat.ui.presenter.EditDataContract;
import com.brametra.pocketassistedpat.ui.presenter.EditDataPresenter;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.ui.view.NormalDialog;
import com.brametra.pocketassistedpat.ui.view.SexSelectDialog;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.ClipImage.ClipeImageHeaderActivity;
import com.brametra.pocketassistedpat.util.ImageCompressTwoUtil;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑资料
 */
public class EditDataActivity extends BaseActivity implements EditDataContract.View {
    private static final String TAG = EditDataActivity.class.getSimpleName();

    private String type = "";
    /**
     * Empty until initView reads PATIENT_ID. Every presenter call is keyed by it, and loading is
     * skipped with a toast while it is null or empty.
     */
    private String patientId = "";
    private EditDataContract.Presenter presenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout modifyAvatarLl;
    private CircleImageView avatarIv;   //头像
    private RelativeLayout modifyNameRl;
    private TextView nameTv;    //姓名
    private RelativeLayout modifySexRl;
    private TextView sexTv;     //性别
    private RelativeLayout modifyAgeRl;
    private TextView ageTv;     //年龄
    private RelativeLayout modifyAllergyRl;
    private TextView tvAllergy;
    private LinearLayout llRelevance;
    private TextView tvRelevance;

    /**
     * Request codes that route onActivityResult: 20480 for the image picker, 24576 for the allergy
     * editor, 12288 for the name editor and 28672 for the crop step. They only need to differ from
     * one another.
     */
    private final static int CHOSE_HEAD_ICON = 1024 * 20;
    private final static int ALLERGY_HISTORY = 1024 * 24;
    private final static int MODIFY_NAME = 1024 * 12;
    private final static int CLIP_IMAGE_HEAD = 1024 * 28;
    private NormalDialog dialog;

    /**
     * Path of the picked image. It is cleared before each pick, so an OK result with no paths does
     * not re-crop the previous image.
     */
    private String newHeaderlocalUrl;
    private SexSelectDialog sexSelectDialog;
    /**
     * newSex is reset to -1 before the sex dialog opens and is read from the dialog on confirm.
     * oldSex is the sex from the last loaded record and is the baseline that the confirm handler
     * compares against.
     */
    private int newSex;
    private int oldSex;

    /**
     * Copied from the last loaded record in showRecordInfoResults. realName seeds the name editor,
     * allergy seeds the allergy editor, and all of them go into the UpdateUserInfoEvent after an
     * allergy change.
     */
    private String realHeadImage;
    private String realName = "";
    private int age;
    private int sex;
    private String allergy; //过敏史

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_data;
    }

    @Override
    public void initView() {
        setPageTitle("编辑资料");

        type = mBundle.getString("TYPE");
        patientId = mBundle.getString("PATIENT_ID");

        // The constructed object is not kept here. The presenter field is assigned only through
        // setPresenter, and initData and the listeners dereference it, so it must be set by the
        // time they run.
        new EditDataPresenter(this,this);

        modifyAvatarLl = (LinearLayout) findViewById(R.id.modify_avatar_ll);
        avatarIv = (CircleImageView) findViewById(R.id.avatar_iv);
        modifyNameRl = (RelativeLayout) findViewById(R.id.modify_name_rl);
        nameTv = (TextView) findViewById(R.id.name_tv);
        modifySexRl = (RelativeLayout) findViewById(R.id.modify_sex_rl);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        modifyAgeRl = (RelativeLayout) findViewById(R.id.modify_age_rl);
        ageTv = (TextView) findViewById(R.id.age_tv);
        modifyAllergyRl = (RelativeLayout) findViewById(R.id.modify_allergy_rl);
        tvAllergy = (TextView) findViewById(R.id.tv_allergy);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Stays hidden until stopLoading makes it visible after the first load, so empty rows are
        // not shown while the record is fetched.
        swipeRefreshLayout.setVisibility(View.GONE);
        llRelevance = (LinearLayout) findViewById(R.id.ll_relevance);
        tvRelevance = (TextView) findViewById(R.id.tv_relevance);
    }

    @Override
    public void initListener() {
        modifyAvatarLl.setOnClickListener(this);
        modifyNameRl.setOnClickListener(this);
        modifySexRl.setOnClickListener(this);
        modifyAgeRl.setOnClickListener(this);
        modifyAllergyRl.setOnClickListener(this);
        tvRelevance.setOnClickListener(this);

        //小圆圈颜色设置
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the initial load, and stopLoading clears the spinner.
                if (!TextUtils.isEmpty(patientId)){
                    presenter.load(patientId);
                } else {
                    showToast("获取资料失败");
                }
            }
        });

        sexSelectDialog = new SexSelectDialog(this, new OnSexDialogClickListener() {
            @Override
            public void onDialogClick(int viewId) {
                switch (viewId){
                    case R.id.tv_sure:
                        // Only a real change is sent. -1 (nothing chosen) and the current value
                        // are ignored. Example: with oldSex 1, choosing 2 calls
                        // modifyPI(patientId, null, "2", null), while choosing 1 sends nothing.
                        // Only the sex slot is filled.
                        newSex = sexSelectDialog.getSelectSex();
                        if (newSex >= 0 && newSex != oldSex){
                            presenter.modifyPI(patientId,null,String.valueOf(newSex),null);
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void initData() {
        // Hides the unlink row when this record is the patient id stored for the signed-in user.
        if (SharedPreUtil.getUserPatientId(mContext).equals(patientId)) {
            llRelevance.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(patientId)){
            presenter.load(patientId);
            // The progress dialog is registered under TAG, and stopLoading dismisses it by the
            // same tag.
            showProgressDialog("加载中",TAG);
        } else {
            showToast("获取资料失败");
        }

        // The picker is built here, so pvCustomTime exists only after initData has run. The age
        // row's click handler depends on it.
        initCustomTimePicker();
    }

    @Override
    public void onClick(View v, int id) {
        Bundle b;
        switch (v.getId()){
            case R.id.modify_avatar_ll: //修改头像
                newHeaderlocalUrl = null;
                // Asks the picker for a single image. The result comes back under CHOSE_HEAD_ICON.
                ImagePicketUtil.starPicket(this,1,CHOSE_HEAD_ICON);
                break;
            case R.id.modify_name_rl:   //修改姓名
                b = new Bundle();
                // The name editor receives the current name and returns the new one under the same
                // NEW_NAME key.
                b.putString("NEW_NAME",realName);
                UIHelper.jumpToForResult(mContext, ModifyNameActivity.class,b,MODIFY_NAME);
                break;
            case R.id.modify_sex_rl:    //修改性别
                // Resetting to -1 means a dismissed dialog leaves no stale choice. The dialog
                // opens preselected on the loaded value.
                newSex = -1;
                sexSelectDialog.setDefSelect(oldSex);
                sexSelectDialog.setCanceledOnTouchOutside(true);
                sexSelectDialog.show();
                break;
            case R.id.modify_age_rl:
                pvCustomTime.show();
                break;
            case R.id.modify_allergy_rl:
                Bundle bundle = new Bundle();
                // The allergy editor gets the current text and the patient id. Its result is
                // handled in the ALLERGY_HISTORY branch, which makes no presenter call.
                bundle.putString("ALLERGY_HISTORY", allergy);
                bundle.putString("PATIENT_ID", patientId);
                UIHelper.jumpToForResult(mContext, EditAllergyActivity.class, bundle, ALLERGY_HISTORY);
                break;
            case R.id.tv_relevance:
                // Unlinking must be confirmed first. The confirm dialog closes as soon as the
                // request starts, and the "正在解除" progress dialog stays up until it is dismissed by
                // TAG.
                dialog = new NormalDialog(mContext, "确定要解除关联该档案吗?", "取消", "解除", new NormalDialog.NormalListener() {
                    @Override
                    public void onSure() {
                        showProgressDialog("正在解除", TAG);
                        presenter.deleteRelative(patientId);
                        dialog.closeDialog();
                    }

                    @Override
                    public void onCacel() {
                        dialog.closeDialog();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, so the screen keeps its current
        // values.
        if (resultCode == RESULT_OK){
            ArrayList<String> paths;
            String name;
            switch (requestCode){
                case CHOSE_HEAD_ICON:
                    paths = ImagePicketUtil.getPaths(data);
                    // Only the first path is used, matching the one-image limit passed to
                    // starPicket.
                    if (paths != null && paths.size() > 0){
                        newHeaderlocalUrl = paths.get(0);
                    }
                    if (!TextUtils.isEmpty(newHeaderlocalUrl)){
                        // Every crop writes to the same clip.jpg, replacing the previous crop.
                        // aspectX(3) and aspectY(2) set a 3:2 crop frame.
                        String clipImagePath = Utils.getClipImagePath()+"clip.jpg";
                        ClipeImageHeaderActivity.prepare().aspectX(3).aspectY(2).inputPath(newHeaderlocalUrl)
                                .outputPath(clipImagePath).startForResult(this,CLIP_IMAGE_HEAD);
                    }
                    break;
                case CLIP_IMAGE_HEAD:
                    // The crop screen returns its options in the result Intent. A null output path
                    // skips the upload.
                    ClipeImageHeaderActivity.ClipOptions outputOptions = ClipeImageHeaderActivity.ClipOptions.createFromBundle(data);
                    String clip_path = outputOptions.getOutputPath();
                    if (clip_path != null){
                        Bitmap bitmap = BitmapFactory.decodeFile(clip_path);
                        ImageCompressTwoUtil util = new ImageCompressTwoUtil();
                        // The decoded bitmap is re-saved through ImageCompressTwoUtil. The file it
                        // reports is uploaded and is also shown in avatarIv at once, before the
                        // upload result is known.
                        util.saveBitmapFile(bitmap);
                        String bitmapFile = util.getBitmapFile();
                        showProgressDialog("修改中",TAG);
                        presenter.headImage(patientId,bitmapFile);
                        // Placeholder rule: 1 uses nanhuanzhe, any other positive value uses
                        // nvhuanzhe, and 0 or below falls back to nanhuanzhe, by the record's sex.
                        if (oldSex > 0) {
                            if (oldSex == 1) {
                                LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.nanhuanzhe, bitmapFile, avatarIv);
                            } else {
                                LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.nvhuanzhe, bitmapFile, avatarIv);
                            }
                        } else {
                            LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.nanhuanzhe, bitmapFile, avatarIv);
                        }
                    }
                    break;
                case MODIFY_NAME:
                    // A missing or empty name is ignored. Otherwise only the name slot of modifyPI
                    // is filled.
                    name = data.getStringExtra("NEW_NAME");
                    if (!TextUtils.isEmpty(name)){
                        presenter.modifyPI(patientId,name,null,null);
                    }
                    break;
                case ALLERGY_HISTORY:
                    // No presenter call is made here. The returned text replaces the cached
                    // allergy, is handed back to this activity's caller through setResult, is
                    // redrawn, and is broadcast together with the other cached fields.
                    String new_Allergy = data.getStringExtra("ALLERGY_HISTORY");
                    Intent intent = new Intent();
                    allergy = new_Allergy;
                    intent.putExtra("ALLERGY_HISTORY", allergy);
                    setResult(RESULT_OK, intent);
                    displayAllergy(allergy);
                    EventBus.getDefault().post(new
                            UpdateUserInfoEvent(patientId,realHeadImage,realName,age,sex,allergy));
                    break;
            }
        }
    }

    @Override
    public void setPresenter(EditDataContract.Presenter presenter) {
        // A null argument is ignored, so an already assigned presenter stays in place.
        if (presenter != null){
            this.presenter = presenter;
        }
    }

    @Override
    public void showRecordInfoResults(RecordMessage data) {
        RecordMessage.ObjBean.PatientInfoBean info = data.getObj().getPatientInfo();
        sex = info.getSex();
        // Uses the same placeholder choice as the crop branch of onActivityResult, here paired
        // with the head image URL from the loaded record.
        if (sex > 0) {
            if (sex == 1) {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe,
                         info.getRealHeadImage(), avatarIv);
            } else {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe,
                         info.getRealHeadImage(), avatarIv);
            }
        } else {
            LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe,
                    info.getRealHeadImage(), avatarIv);
        }
        realHeadImage = info.getRealHeadImage();
        realName = info.getRealName();
        allergy = info.getAllergy();
        age = info.getAge();
        // oldSex becomes the baseline for the sex dialog, so a reload after a sex change updates
        // what counts as unchanged.
        oldSex = info.getSex();
        nameTv.setText(realName);
        sexTv.setText(info.getSexString());
        // Appending "" turns the int into text. TextView.setText(int) would treat the number as a
        // string resource id.
        ageTv.setText(info.getAge() + "");
        displayAllergy(allergy);
        // uid comes from BaseActivity. When it matches the record's creator, the row is greyed out
        // and made unclickable, so unlinking cannot start.
        if (uid.equals(info.getCreateUid())){
            tvRelevance.setText("建档人不能解除关联");
            tvRelevance.setTextColor(getResources().getColor(R.color.text_hint));
            tvRelevance.setClickable(false);
        } else {
            tvRelevance.setText("解除关联");
            tvRelevance.setTextColor(getResources().getColor(R.color.red0));
            tvRelevance.setClickable(true);
        }
    }

    //显示过敏史
    private void displayAllergy(String allergy) {
        if (TextUtils.isEmpty(allergy)) {
            tvAllergy.setText(R.string.no_allergy);
        } else {
            // replaceAll treats "\\n" as a regex for a newline, so multi-line text shows on one
            // line. For example, "pollen\npenicillin" is shown as "pollen penicillin".
            String s = allergy.replaceAll("\\n", " ");
            tvAllergy.setText(s);
        }
    }

    @Override
    public void stopLoading() {
        // Ends both the pull spinner and the tagged progress dialog, then reveals the content that
        // initView hid.
        swipeRefreshLayout.setRefreshing(false);
        dismissProgressDialog(TAG);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void voidFinish() {
        // Runs after unlinking. It also closes PatientPersonalInfoActivity, then posts an
        // UpdateUserInfoEvent with empty and zero fields instead of record values.
        AppManager.finishActivity(PatientPersonalInfoActivity.class);
        EventBus.getDefault().post(new UpdateUserInfoEvent("","","",0,0,""));
        finish();
    }

    private void initCustomTimePicker() {
        //时间选择器 ，自定义布局
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The range starts on January 1 (month index 0) of the year 100 years before now and ends
        // at the current moment, so future days cannot be chosen.
        startDate.set(Calendar.getInstance().get(Calendar.YEAR) - 100, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen day is sent in the fourth modifyPI slot as epoch milliseconds in
                // decimal text. ageTv is not changed here and only updates on a later load.
                presenter.modifyPI(patientId,null,null,String.valueOf(date.getTime()));
            }
        })
                .setDividerColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(getResources().getColor(R.color.blue))
                .setLineSpacingMultiplier(3.0f)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tv_cancel= (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current selection to onTimeSelect. The
                                // cancel button only dismisses the picker, without that callback.
                                pvCustomTime.returnData();
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Assigned in initCustomTimePicker and read by the age-row click and by the picker's own
     * buttons.
     */
    private TimePickerView pvCustomTime;

}
