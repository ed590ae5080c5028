/*
 * Shows the signed-in user's own profile page. It has an avatar, a name and an age/sex line, plus
 * rows that open settings, relatives, shop web pages and the user's case, drug, body-data and
 * archive records. Control runs through initView, which wires the views and builds a
 * MinePresenter, then initListener, then initData, which starts the presenter. showResults stores
 * the patient id and phone and asks CommonProtocol for the full record, and onSuccessCallBack
 * draws that record and caches its fields in SharedPreUtil. An UpdateUserInfoEvent for the same
 * patient restarts the presenter, which reloads everything.
 */
package com.brametra.pocketassistedpat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseFragment;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.RecordMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateUserInfoEvent;
import com.brametra.pocketassistedpat.model.bean.User;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.BodyData.BodyDataActivity;
import com.brametra.pocketassistedpat.ui.DrugRecord.DrugRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.ArchiveRecordActivity;
import com.brametra.pocketassistedpat.ui.activity.CompleteMaterialActivity;
import com.brametra.pocketassistedpat.ui.activity.PatientPersonalInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.SelectRelativeActivity;
import com.brametra.pocketassistedpat.ui.activity.SettingActivity;
import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;
import com.brametra.pocketassistedpat.ui.patientArchives.CaseRecordActivity;
import com.brametra.pocketassistedpat.ui.presenter.MineContract;
import com.brametra.pocketassistedpat.ui.presenter.MinePresenter;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DownloadPictureUtils;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements MineContract.View {

    private LinearLayout aboutMeLl;
    private LinearLayout familyLl;
    private LinearLayout mineOrderLl;
    private LinearLayout orderLl;
    private LinearLayout addressLl;
    private ImageView ivAdd;
    private LinearLayout mine_personal_record;
    private LinearLayout mine_drug_record;
    private LinearLayout mine_body_record;
    private LinearLayout mine_file_record;
    private CircleImageView userHead;
    private TextView userName;
    private TextView userType;
    /**
     * Filled only through setPresenter; initData and the event handler call start() on it, so it
     * must be set before either runs.
     */
    private MineContract.Presenter presenter;

    /**
     * Shared by the record request in showResults and the head-image upload that follows the
     * download in onSuccessCallBack.
     */
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        setPageTitle("我的");
        mProtocol = new CommonProtocol();
        // The new instance is not kept here; the presenter field gets its value only when
        // setPresenter is called with it.
        new MinePresenter(getContext(), this);
        userHead = (CircleImageView) findView(R.id.user_head);
        userName = (TextView) findView(R.id.user_name);
        userType = (TextView) findView(R.id.user_type);
        ivAdd = (ImageView) findView(R.id.iv_add);
        aboutMeLl = (LinearLayout) findView(R.id.about_me_ll);
        familyLl = (LinearLayout) findView(R.id.family_ll);
        mineOrderLl = (LinearLayout) findView(R.id.mine_order_ll);
        orderLl = (LinearLayout) findView(R.id.order_ll);
        addressLl = (LinearLayout) findView(R.id.address_ll);
        mine_personal_record = (LinearLayout) findView(R.id.mine_personal_record);
        mine_drug_record = (LinearLayout) findView(R.id.mine_drug_record);
        mine_body_record = (LinearLayout) findView(R.id.mine_body_record);
        mine_file_record = (LinearLayout) findView(R.id.mine_file_record);
    }

    @Override
    public void initListener() {
        ivAdd.setOnClickListener(this);
        aboutMeLl.setOnClickListener(this);
        familyLl.setOnClickListener(this);
        mineOrderLl.setOnClickListener(this);
        orderLl.setOnClickListener(this);
        addressLl.setOnClickListener(this);
        mine_personal_record.setOnClickListener(this);
        mine_drug_record.setOnClickListener(this);
        mine_body_record.setOnClickListener(this);
        mine_file_record.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The same start() call is repeated by onEventAsyncThread to reload the page after an
        // update for this patient.
        presenter.start();
    }

    @Override
    public void onClick(View v, int id) {
        // A fresh bundle is built on each click, and both ids are read from preferences each time.
        // The record screens therefore receive whatever showResults or onSuccessCallBack saved
        // most recently.
        Bundle bundle = new Bundle();
        String patientId = SharedPreUtil.getUserPatientId(getContext());
        String patientUid = SharedPreUtil.getUid();
        switch (v.getId()) {
            case R.id.iv_add:
                UIHelper.jumpTo(mContext, SettingActivity.class);
                break;
            case R.id.about_me_ll:
                Bundle b = new Bundle();
                b.putString("TYPE","MINE");
                UIHelper.jumpTo(mContext,PatientPersonalInfoActivity.class,b);
                break;
            case R.id.family_ll:
                UIHelper.jumpTo(mContext, SelectRelativeActivity.class);
                break;
            case R.id.mine_order_ll:
                Bundle bo = new Bundle();
                // The three shop rows differ only in the WEB_URL extra handed to WebViewActivity.
                bo.putString("WEB_URL", "https://shop.example/Shop/#/user/order/?");
                UIHelper.jumpTo(mContext, WebViewActivity.class, bo);
                break;
            case R.id.order_ll:
                Bundle bc = new Bundle();
                bc.putString("WEB_URL", "https://shop.example/Shop/#/?tab=cart&");
                UIHelper.jumpTo(mContext, WebViewActivity.class, bc);
                break;
            case R.id.address_ll:
                Bundle ba = new Bundle();
                ba.putString("WEB_URL", "https://shop.example/Shop/#/user/address?");
                UIHelper.jumpTo(mContext, WebViewActivity.class, ba);
                break;
            case R.id.mine_personal_record:
                bundle.putString("PATIENT_ID", patientId);
                UIHelper.jumpTo(mContext, CaseRecordActivity.class, bundle);
                break;
            case R.id.mine_drug_record:
                bundle.putString("PATIENT_ID", patientId);
                UIHelper.jumpTo(mContext, DrugRecordActivity.class, bundle);
                break;
            case R.id.mine_body_record:
                bundle.putString("PATIENT_ID", patientId);
                UIHelper.jumpTo(mContext, BodyDataActivity.class, bundle);
                break;
            case R.id.mine_file_record:
                // The archive screen takes the owner uid and patient id under personUid and
                // personId rather than under PATIENT_ID.
                bundle.putString("personUid", patientUid);
                bundle.putString("personId", patientId);
                UIHelper.jumpTo(mContext, ArchiveRecordActivity.class, bundle);
                break;
        }

    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        // A null argument is ignored, so any presenter already set is kept.
        if (presenter != null)
            this.presenter = presenter;
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        // The base handling runs first for every request type, before the record-specific work
        // below.
        super.onSuccessCallBack(reqType,data);
        // response carrying the patient's own record
        if(reqType==79){
            RecordMessage rm = (RecordMessage)data;
            RecordMessage.ObjBean.PatientInfoBean info = rm.getObj().getPatientInfo();
            // A missing real name sends the user to complete their profile and finishes the
            // activity. Nothing below runs in that case, so the views and cached fields are left
            // as they are.
            if (info.getRealName()==null){
                UIHelper.jumpToAndFinish(getActivity(), CompleteMaterialActivity.class);
                return;
            }
            // Sex 1 uses the nanhuanzhe resource and any other positive value uses nvhuanzhe. Zero
            // or below falls back to nanhuanzhe. The remote head image URL is passed along with
            // the resource in each case.
            int sex =  info.getSex();
            // The same URL is stored again through saveHeardIcon further down, alongside the other
            // cached fields.
            SharedPreUtil.saveHeardIconPath(info.getRealHeadImage());
            if(sex>0){
                if (sex ==1){
                    LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,info.getRealHeadImage(),userHead);
                }else{
                    LoadImgUtil.setAvaterImg(mContext,R.mipmap.nvhuanzhe,info.getRealHeadImage(),userHead);
                }
            }else{
                LoadImgUtil.setAvaterImg(mContext,R.mipmap.nanhuanzhe,info.getRealHeadImage(),userHead);
            }
            userName.setText(info.getRealName());

            // Birthday is a decimal millisecond timestamp string, parsed with Long.parseLong into
            // a Date for Utils.getAge. With both parts present the line reads "<age>岁·<sex>". With
            // only sex it shows the sex string, with only a birthday it shows "<age>岁", and with
            // neither it is cleared.
            if(!TextUtils.isEmpty(info.getBirthday())&&!TextUtils.isEmpty(info.getSexString())){
                userType.setText(Utils.getAge(new Date(Long.parseLong(info.getBirthday())))+"岁"+"·"+info.getSexString());
            }else if(TextUtils.isEmpty(info.getBirthday())&&!TextUtils.isEmpty(info.getSexString())){
                userType.setText(info.getSexString());
            }else if(!TextUtils.isEmpty(info.getBirthday())&&TextUtils.isEmpty(info.getSexString())){
                userType.setText(Utils.getAge(new Date(Long.parseLong(info.getBirthday())))+"岁");
            }else{
                userType.setText("");
            }

            // These cached fields feed onClick and other screens. PatientPersonalInfoFragment
            // reads the head icon and sex back to draw the owner avatar. Sex is stored as its
            // decimal string, so 2 becomes "2".
            SharedPreUtil.saveUserPatientId(info.getPatientId());
            SharedPreUtil.saveHeardIcon(info.getRealHeadImage());
            SharedPreUtil.saveUserSex(sex+"");
            SharedPreUtil.saveUserName(info.getRealName());
            SharedPreUtil.saveUid(info.getOwnerUid());
            // Downloads the head image and, on success, passes the path it reports to
            // modifyPIHeadImage for this patient, using the saved login token. A failed download
            // does nothing.
            DownloadPictureUtils.download(info.getRealHeadImage(), new DownloadPictureUtils.OnDownLoadListener() {
                @Override
                public void onSuccess(String path) {
                    mProtocol.modifyPIHeadImage(callBack(false, false), SharedPreUtil.getToken(MineFragment.this.mContext, "com.brametra.pocketassistedpat.login.SP_TOKEN", null), info.getPatientId(), path);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    @Override
    public void showResults(User data) {
        // Stores the id, then reads it back from preferences, so the request below uses exactly
        // what was persisted. The token argument is inherited and is not assigned in this class.
        SharedPreUtil.saveUserPatientId(data.getObj().getPatientId());
        SharedPreUtil.savePhone(data.getObj().getMobile());
        String userPatientId = SharedPreUtil.getUserPatientId(mContext);
        mProtocol.selectPIByPatientId2(callBack(false,false), token, userPatientId);

    }

    @Override
    public void showEmpty() {

    }

    /**
     * ASYNC mode makes EventBus deliver on a background thread rather than the poster's thread.
     * Only an event whose patientId matches the stored own patient id triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsyncThread(UpdateUserInfoEvent event) {
        if (event.patientId.equals(SharedPreUtil.getUserPatientId(mContext))){
            presenter.start();
        }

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
        // Pairs with the registration in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
