/*
 * Shows one person's profile card, either the user or a relative, built from an
 * AllPatientRecondMessage.ObjBean passed in through newInstant's arguments. initView unpacks that
 * bean. initData draws the avatars, archive number, name, age/sex and allergy text from it. The
 * text rows open allergy editing or the case, drug, body-data and archive screens for that
 * patient. Allergy edits come back through onActivityResult, and an UpdateUserInfoEvent patches
 * the bean in place before initData redraws the card.
 */
package com.brametra.pocketassistedpat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseFragment;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateUserInfoEvent;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataActivity;
import com.brametra.pocketassistedpat.ui.DrugRecord.DrugRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.ArchiveRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.EditDataActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.CaseRecordActivity;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PatientPersonalInfoFragment extends BaseFragment {

    /**
     * The displayed person. onEventAsyncThread mutates it in place, and initData redraws only from
     * its current fields.
     */
    private AllPatientRecondMessage.ObjBean person;
    private TextView tvHistory;
    private TextView tvRecordNum;

    private static String PERSON_INFO = "PERSON_INFO";

    private CommonProtocol mProtocol;
    private String allergy;
    /**
     * Request code that ties the EditDataActivity result back to onActivityResult.
     */
    private static int CODE_EDIT_HISTORY = 2045;
    private CircleImageView ivPersonalHead;
    private CircleImageView ivBelongHead;
    private TextView tvPersonalName;
    private TextView tvAgeSex;
    private TextView tvEditHistory;
    private TextView tvPersonalRecord;
    private TextView tvDrugRecord;
    private TextView tvBodyRecord;
    private TextView tvFileRecord;
    private CardView cardView;
    private LinearLayout ll_belong_head;
    private int pos =-1;
    private int currentPos =-1;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_personal_info;
    }

    /**
     * The bean is stored as a Parcelable under PERSON_INFO, and initView reads it back from the
     * arguments.
     */
    public static PatientPersonalInfoFragment newInstant(@NonNull AllPatientRecondMessage.ObjBean relative) {
        PatientPersonalInfoFragment f = new PatientPersonalInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PERSON_INFO, relative);
        f.setArguments(bundle);
        return f;
    }


    @Override
    public void initView() {
        mProtocol = new CommonProtocol();
        // Arguments must come from newInstant; otherwise getArguments() returns null here.
        person = getArguments().getParcelable(PERSON_INFO);
        cardView = (CardView) findView(R.id.card_view);
        tvEditHistory = (TextView) findView(R.id.tv_edit_history);
        tvPersonalRecord = (TextView) findView(R.id.tv_personal_record);
        tvDrugRecord = (TextView) findView(R.id.tv_drug_record);
        tvBodyRecord = (TextView) findView(R.id.tv_body_record);
        tvFileRecord = (TextView) findView(R.id.tv_file_record);
        ivPersonalHead = (CircleImageView) findView(R.id.iv_personal_head);
        ivBelongHead = (CircleImageView) findView(R.id.iv_belong_head);
        ll_belong_head = (LinearLayout)findView(R.id.ll_belong_head);
        tvPersonalName = (TextView) findView(R.id.tv_personal_name);
        tvAgeSex = (TextView) findView(R.id.tv_age_sex);
        tvHistory = (TextView) findView(R.id.tv_history);
        tvRecordNum = (TextView) findView(R.id.tv_record_num);
    }

    @Override
    public void initListener() {
        tvEditHistory.setOnClickListener(this);
        tvPersonalRecord.setOnClickListener(this);
        tvDrugRecord.setOnClickListener(this);
        tvBodyRecord.setOnClickListener(this);
        tvFileRecord.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The owner avatar row is hidden when this card is the signed-in user's own patient
        // record.
        if(SharedPreUtil.getUserPatientId(mContext).equals(person.getPatientId())){
            ivBelongHead.setVisibility(View.GONE);
            ll_belong_head.setVisibility(View.GONE);
        }else{
            ivBelongHead.setVisibility(View.VISIBLE);
            ll_belong_head.setVisibility(View.VISIBLE);
            // If the signed-in user created this person, the owner avatar is the user's cached
            // head icon. When that icon is empty, a sex placeholder is used instead: stored sex
            // "1" picks nanhuanzhe and anything else picks nvhuanzhe.
            if(person.getCreateUid().equals(SharedPreUtil.getUid(mContext, "com.brametra.pocketassistedpat.login.SP_UID", null))){
                String heardIcon =SharedPreUtil.getHeardIcon(mContext);
                String userSex =SharedPreUtil.getUserSex();
                if(heardIcon!=null&&!heardIcon.equals("")){
                    LoadImgUtil.setImg(mContext,heardIcon,ivBelongHead);
                }else if(userSex.equals("1")){
                    LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe,heardIcon,ivBelongHead);
                }else{
                    LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe,heardIcon,ivBelongHead);
                }

            }
            else if(!TextUtils.isEmpty(person.getRealHeadImage())){
                LoadImgUtil.setImg(mContext,person.getRealHeadImage(),ivBelongHead);
            }else{
                ivBelongHead.setImageResource(R.mipmap.icon_belong_to_me);
            }

        }
        // Sex 1 gets the nanhuanzhe resource and other positive values get nvhuanzhe. Zero or
        // below loads the head image with no placeholder resource.
        int sex =  person.getSex();
        if(sex>0){
            if (sex ==1){
                LoadImgUtil.setImg(mContext,R.mipmap.nanhuanzhe,person.getRealHeadImage(),ivPersonalHead);
            }else{
                LoadImgUtil.setImg(mContext,R.mipmap.nvhuanzhe,person.getRealHeadImage(),ivPersonalHead);
            }
        }else{
            LoadImgUtil.setImg(mContext,person.getRealHeadImage(),ivPersonalHead);
        }
        tvRecordNum.setText("档案号:"+person.getPatientNum());
        tvPersonalName.setText(person.getRealName());
        // Age and sex are always joined here, even when one of them is empty.
        tvAgeSex.setText(person.getAge() + "岁" + "·" + person.getSexString());
        allergy = person.getAllergy();
        displayAllergy(allergy);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for this request code replaces the allergy text. A missing
        // ALLERGY_HISTORY extra yields null, which displays as the no-allergy string.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_EDIT_HISTORY && data != null) {
                String a = data.getStringExtra("ALLERGY_HISTORY");
                allergy = a;
                displayAllergy(allergy);
            }
        }
    }

    /**
     * Null or empty shows the no_allergy string. Otherwise each newline becomes a space, so
     * "pollen\ndust" displays as "pollen dust".
     */
    private void displayAllergy(String allergy) {
        if (TextUtils.isEmpty(allergy)) {
            tvHistory.setText(R.string.no_allergy);
        } else {
            String s = allergy.replaceAll("\\n", " ");
            tvHistory.setText(s);
        }
    }


    @Override
    public void onClick(View v, int id) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_edit_history:
                bundle.putString("PATIENT_ID", person.getPatientId());
                Intent intent = new Intent(mContext, EditDataActivity.class);
                intent.putExtras(bundle);
                // Started for a result so the edited allergy text returns through onActivityResult
                // under CODE_EDIT_HISTORY.
                startActivityForResult(intent, CODE_EDIT_HISTORY);
                break;
            case R.id.tv_personal_record:
                bundle.putString("PATIENT_ID", person.getPatientId());
                UIHelper.jumpTo(mContext, CaseRecordActivity.class, bundle);
                break;
            case R.id.tv_drug_record:
                bundle.putString("PATIENT_ID", person.getPatientId());
                UIHelper.jumpTo(mContext, DrugRecordActivity.class, bundle);
                break;
            case R.id.tv_body_record:
                bundle.putString("PATIENT_ID", person.getPatientId());
                UIHelper.jumpTo(mContext, BodyDataActivity.class, bundle);
                break;
            case R.id.tv_file_record:
                SharedPreUtil.getToken(mContext, "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
                // The archive screen gets this person's creator uid under personUid, not the
                // signed-in user's uid.
                bundle.putString("personUid", person.getCreateUid());
                bundle.putString("personId", person.getPatientId());
                UIHelper.jumpTo(mContext, ArchiveRecordActivity.class, bundle);
                break;
        }

    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. A non-empty headImg
     * updates only the image; otherwise name, age, sex and allergy are replaced. initData runs for
     * every event, whether it matches this person or not.
     */
    @Subscribe
    public void onEventAsyncThread(UpdateUserInfoEvent event) {
        if (person.getPatientId().equals(event.patientId)) {
            if(!TextUtils.isEmpty(event.headImg)){
                person.setRealHeadImage(event.headImg);
            }else{
                person.setRealName(event.realName);
                person.setAge(event.age);
                person.setSex(event.sex);
                person.setAllergy(event.allergy);
            }
        }
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so registration is
        // skipped when it is already active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

}
