/*
 * Shows a profile screen for either a doctor or a group chat. Group mode is chosen when the
 * incoming bundle carries a non-empty CONTACT_ID; otherwise doctor mode is used. initData reads
 * local membership or friendship into a flag, sets the button label from it, and asks the
 * presenter to load details. Results come back through the FromNetWork and FromLocal callbacks,
 * which fill the same header views. The same flag later decides what a click on the button does:
 * join the group, open the add-contact request screen, or open a one-to-one chat.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.model.bean.DoctorUser;
import com.brametra.pocketassistedpat.model.bean.GroupDetail;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.presenter.ContactInfoContract;
import com.brametra.pocketassistedpat.ui.presenter.ContactInfoPresenter;
import com.brametra.pocketassistedpat.ui.view.CircleImageView;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DealGroupCmdUtils;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.util.Utils;

/**
 * 查找医生信息
 */

public class DoctorInfoActivity extends BaseActivity implements ContactInfoContract.View {

    /**
     * Assigned only in setPresenter, so initData depends on the presenter built in initView having
     * passed itself back through setPresenter with a non-null value first.
     */
    private ContactInfoContract.Presenter presenter;
    private String doctorUid;
    /**
     * initData replaces this empty default with whatever the bundle holds under doctorTagId. The
     * value is forwarded unchanged to ApplyVerifyActivity when the doctor is added.
     */
    private String doctorTagId = "";
    private CircleImageView ivDoctorHead;
    private TextView tvDoctorName;
    private TextView tvType;
    private TextView tvDoctorHospital;
    private TextView tvMsg;
    private TextView tvCallOrAdd;
    private TextView tvNum;
    private LinearLayout llCloseInfo;
    /**
     * Read from the local database only in initData and never refreshed afterwards. It picks both
     * the button label and the action taken in onClick for doctor mode.
     */
    private boolean doctorFriend;
    /**
     * The group-mode counterpart of doctorFriend, also set once in initData and used both for the
     * label and for deciding whether a click sends a join request.
     */
    private boolean isExistGroup;
    /**
     * A non-empty value switches the whole screen into group mode. If the bundle is missing it
     * stays empty, so the screen falls back to doctor mode with a null uid.
     */
    private String contactId = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_doctor_info;
    }

    @Override
    public void initView() {
        ivDoctorHead = (CircleImageView) findViewById(R.id.iv_doctor_head);
        tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvDoctorHospital = (TextView) findViewById(R.id.tv_doctor_hospital);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvCallOrAdd = (TextView) findViewById(R.id.tv_call_or_add);
        tvNum = (TextView) findViewById(R.id.tv_num);
        llCloseInfo = (LinearLayout) findViewById(R.id.ll_close_info);
        //创建医生信息契约类
        new ContactInfoPresenter(this, this);
    }

    @Override
    public void initListener() {
        // Only this button is wired, and onClick dispatches on its view id.
        tvCallOrAdd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (mBundle != null) {
            doctorUid = mBundle.getString("uid");
            doctorTagId = mBundle.getString("doctorTagId");
            contactId = mBundle.getString("CONTACT_ID");
        }
        // Group mode: loads group details from the network and checks local membership for the
        // button label.
        if (!TextUtils.isEmpty(contactId)) {
            setPageTitle("群聊资料");
            // The close-info block is hidden here because only the doctor view fills it.
            llCloseInfo.setVisibility(View.GONE);
            //读取网络
            presenter.loadGroupInfo(token, doctorUid, contactId);
            //读取本地是否存在该群
            isExistGroup = DbDataUtils.queryGroupIsExist(contactId);
            // When the user is already a member, the label says so and onClick does nothing, since
            // it only handles the not-joined case.
            if (!isExistGroup) {
                tvCallOrAdd.setText("确认加入该群聊");
            } else {
                tvCallOrAdd.setText("已加入该群聊");
            }
        } else {
            setPageTitle("医生资料");
            llCloseInfo.setVisibility(View.VISIBLE);
            //读取网络
            presenter.loadDoctorInfo(token, doctorUid);
            //读取本地是否包含该医生
            doctorFriend = DbDataUtils.queryDoctorFriend(doctorUid);
            // Example: not yet a contact gives "添加到联系人", and a click opens ApplyVerifyActivity; an
            // existing contact gives "咨询医生", and a click opens the chat.
            if (!doctorFriend) {
                tvCallOrAdd.setText("添加到联系人");
            } else {
                tvCallOrAdd.setText("咨询医生");
            }
        }

    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_call_or_add: //添加到联系人 或者 咨询医生 或者加入群聊或者进入群聊
                // Same mode test as initData, so the click action always matches the label that
                // was set there.
                if (!TextUtils.isEmpty(contactId)) {
                    if (!isExistGroup) { //加入群聊
                        presenter.joinGroup(token, doctorUid, contactId);
                    }
                } else {
                    if (!doctorFriend) {
                        // Passes the same uid and doctorTagId keys this screen reads, plus TYPE
                        // set to ADD_DOCTOR.
                        Bundle mBundle = new Bundle();
                        mBundle.putString("uid", doctorUid);
                        mBundle.putString("doctorTagId", doctorTagId);
                        mBundle.putString("TYPE", "ADD_DOCTOR");
                        UIHelper.jumpTo(mContext, ApplyVerifyActivity.class, mBundle);
                    } else {
                        //咨询医生
                        ContactMode doctorInfo = DbDataUtils.getDoctorInfo(doctorUid);
                        Bundle mBundle = new Bundle();
                        // If no local record is found even though doctorFriend was true, the click
                        // does nothing.
                        if (doctorInfo != null) {
                            mBundle.putString("CONTACT_ID", doctorInfo.getContactId());
                            mBundle.putString("NAME", DbDataUtils.getDoctorName(doctorUid));
                            // This screen finishes, so pressing back from the chat skips the
                            // profile.
                            UIHelper.jumpToAndFinish(this, P2PMessageActivity.class, mBundle);
                        }
                    }
                }
        }
    }

    @Override
    public void setPresenter(ContactInfoContract.Presenter presenter) {
        // A null presenter is ignored and the earlier one is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showDoctorResultsFromNetWork(DoctorUser doctorUser) {
        //显示界面
        //刷新数据
        if (doctorUser.getDoctor() != null && doctorUser.getUserInfo() != null) {
            DoctorUser.DoctorBean doctor = doctorUser.getDoctor();
            DoctorUser.UserInfoBean userInfo = doctorUser.getUserInfo();
            //获取医生头像
            if (userInfo.getSex() == 1) {//男
                LoadImgUtil.setAvaterImg(this, R.mipmap.ic_doctor_man, userInfo.getHeadImage(), ivDoctorHead);
            } else {//女
                LoadImgUtil.setAvaterImg(this, R.mipmap.ic_doctor_girl, userInfo.getHeadImage(), ivDoctorHead);
            }
            tvDoctorName.setText(userInfo.getName());
            String hospitalName = doctor.getHospitalName();
            String doctorTitle = doctor.getDoctorTitle();
            String learnTitle = doctor.getLearnTitle();
            String education = doctor.getEducation();
            String majorTitle = doctor.getMajorTitle();
            String tutorTitle = doctor.getTutorTitle();
            // Builds "hospital·title", where title is the first non-empty value among doctorTitle,
            // learnTitle, education, majorTitle and tutorTitle. Example: hospital "A", empty
            // doctorTitle and learnTitle "B" give "A·B". A hospital with no titles at all gives
            // "A·".
            String nameTile = "";
            //显示职位
            if (!TextUtils.isEmpty(hospitalName)) {//医院
                nameTile = hospitalName + "·";
                if (!TextUtils.isEmpty(doctorTitle)) {
                    nameTile += doctorTitle;
                } else if (!TextUtils.isEmpty(learnTitle)) {
                    nameTile += learnTitle;
                } else if (!TextUtils.isEmpty(education)) {
                    nameTile += education;
                } else if (!TextUtils.isEmpty(majorTitle)) {
                    nameTile += majorTitle;
                } else if (!TextUtils.isEmpty(tutorTitle)) {
                    nameTile += tutorTitle;
                }
            } else {
                // With no hospital, the line is just the first non-empty title. If there is none,
                // it stays empty and is hidden below.
                if (!TextUtils.isEmpty(doctorTitle)) {
                    nameTile += doctorTitle;
                } else if (!TextUtils.isEmpty(learnTitle)) {
                    nameTile += learnTitle;
                } else if (!TextUtils.isEmpty(education)) {
                    nameTile += education;
                } else if (!TextUtils.isEmpty(majorTitle)) {
                    nameTile += majorTitle;
                } else if (!TextUtils.isEmpty(tutorTitle)) {
                    nameTile += tutorTitle;
                }
            }

            if (TextUtils.isEmpty(nameTile)) {
                tvDoctorHospital.setVisibility(View.GONE);
            } else {
                tvDoctorHospital.setVisibility(View.VISIBLE);
                tvDoctorHospital.setText(nameTile);
            }

            //设置科室
            if (!TextUtils.isEmpty(doctor.getDepartment())) {
                tvType.setVisibility(View.VISIBLE);
                tvType.setText(doctor.getDepartment());
            } else {
                tvType.setVisibility(View.GONE);
            }
            //设置个人简介
            String closeInfo = doctor.getCloseInfo();
            // When the profile has no introduction, the 暂无 placeholder is shown.
            if (!TextUtils.isEmpty(closeInfo)) {
                tvMsg.setText(closeInfo);
            } else {
                tvMsg.setText("暂无");
            }
        }
    }

    @Override
    public void showDoctorResultsFromLoacl(ContactMode date) {
        // excUid is turned into a string once and used as the key for every DbDataUtils lookup
        // below.
        String uid = String.valueOf(date.getExcUid());
        LoadImgUtil.setAvaterImg(this, DbDataUtils.getDefaultIcon(uid), DbDataUtils.getUserHeadImgUrlByUid(uid), ivDoctorHead);
        tvDoctorName.setText(DbDataUtils.getDoctorName(String.valueOf(date.getExcUid())));
        String hospitalName = DbDataUtils.getDoctorHospitalName(uid);
        String jobTitle = DbDataUtils.getDoctorJobTitle(uid);
        // Four cases: both empty hides the line; only one present shows that one; both present
        // shows "hospital·job". Only the first case changes visibility.
        if (TextUtils.isEmpty(hospitalName) && TextUtils.isEmpty(jobTitle)) {
            tvDoctorHospital.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(hospitalName) && !TextUtils.isEmpty(jobTitle)) {
            tvDoctorHospital.setText(jobTitle);
        } else if (!TextUtils.isEmpty(hospitalName) && TextUtils.isEmpty(jobTitle)) {
            tvDoctorHospital.setText(hospitalName);
        } else {
            tvDoctorHospital.setText(hospitalName + "·" + jobTitle);
        }
        String department = DbDataUtils.getDoctorDepartment(uid);
        if (!TextUtils.isEmpty(department)) {
            tvType.setText(department);
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
        // The local close info is written as returned, with no 暂无 fallback.
        tvMsg.setText(DbDataUtils.getDoctorCloseInfo(uid));
    }

    @Override
    public void showGroupResultsFromNetWork(GroupDetail groupDetail) {
        //显示界面
        LoadImgUtil.setAvaterImg(this, R.mipmap.group_chat, groupDetail.getObj().getHeadImage(), ivDoctorHead);
        // For groups, the name view shows the group name, tvNum shows the member count, and the
        // department line is hidden.
        tvDoctorName.setText(groupDetail.getObj().getGroupName());
        tvNum.setText("(共" + groupDetail.getObj().getCount() + "人)");
        tvNum.setVisibility(View.VISIBLE);
        tvType.setVisibility(View.GONE);
        //读取备注名
        String name = DbDataUtils.getDoctorName(groupDetail.getObj().getMasterUid());
        if (TextUtils.isEmpty(name)) {
            name = groupDetail.getObj().getCreateName();
        }
        // Produces "<name>于<formatted createTime>创建". createTime is turned into a string before
        // formatDatet8 formats it.
        tvDoctorHospital.setText( name + "于" + Utils.formatDatet8("" + groupDetail.getObj().getCreateTime()) + "创建");

    }

    @Override
    public void showGroupResultsFromLocal(ContactGroups data) {
        //显示界面
        LoadImgUtil.setAvaterImg(this, R.mipmap.group_chat, data.getHeadImage(), ivDoctorHead);
        tvDoctorName.setText(data.getGroupName());
        // The member count comes from the local database rather than from a server response.
        int groupNum = DbDataUtils.getGroupNum(data.getContactId());
        tvNum.setText("(共" + groupNum + "人)");
        tvNum.setVisibility(View.VISIBLE);
        tvType.setVisibility(View.GONE);
        // The creator name is resolved by DbDataUtils.getName from the master uid and the group
        // contactId.
        tvDoctorHospital.setText(DbDataUtils.getName(data.getMasterUid(),data.getContactId()) + "于" + Utils.formatDatet8("" + data.getCreateTime()) + "创建");
    }

    /**
     * Left empty, so no loading indicator is shown while the presenter fetches data.
     */
    @Override
    public void stopLoading() {

    }

    @Override
    public void showLoading() {

    }

    /**
     * Left empty, so an empty result leaves the views as they were.
     */
    @Override
    public void showEmpty() {

    }


    @Override
    public void joinSuccess(String contactId) {
        //群操作
        DealGroupCmdUtils.cmd(0, null, contactId, null, "");
        // The group-command helper is run for the joined contactId before the screen closes.
        finish();
    }
}
