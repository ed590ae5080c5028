/*
 * Shows a group chat's details from the local database: a five-column member grid with the group
 * owner first, the group name, and switches for muting and pinning, plus actions to report the
 * group or leave it. initView binds the views, initListener wires the switches and buttons, and
 * initData reads the CONTACT_ID extra and fills everything, closing the screen when that id is
 * missing. Server calls go through CommonProtocol and return in onSuccessCallBack, which writes
 * the accepted result to the local store. The mute choice is carried there in the isIngore field.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.GroupMember;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.adapter.GroupMemberAdapter;
import com.brametra.pocketassistedpat.ui.view.NormalDialog;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊详情
 */

public class GroupDetailsActivity extends BaseActivity {

    private TextView tvAppeal;
    private Button btnQuit;
    private RecyclerView rvMember;
    private GroupMemberAdapter adapter;
    private Switch switchMsgNoTip;
    private Switch switchGroupOnTop;
    /**
     * Last value chosen on the mute switch, kept so that onSuccessCallBack can write it locally
     * once the server accepts the change.
     */
    private boolean isIngore;
    private TextView tvGroupName;
    /**
     * Group contact id from the CONTACT_ID extra; when it is empty, initData shows a toast and
     * closes the screen.
     */
    private String contactId = "";

    private CommonProtocol mProtocol;

    private NormalDialog dialog;
    private TextView tvMore;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_group_details;
    }

    @Override
    public void initView() {
        tvMore = (TextView) findViewById(R.id.tv_more);
        rvMember = (RecyclerView) findViewById(R.id.rv_member);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        switchMsgNoTip = (Switch) findViewById(R.id.switch_msg_no_tip);
        switchGroupOnTop = (Switch) findViewById(R.id.switch_group_on_top);
        tvAppeal = (TextView) findViewById(R.id.tv_appeal);
        btnQuit = (Button) findViewById(R.id.btn_quit);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void initListener() {
        btnQuit.setOnClickListener(this);
        tvAppeal.setOnClickListener(this);
        switchMsgNoTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isIngore = isChecked;
                // Sends only the mute flag, as "1" or "0", with the other fields null; the local
                // record is updated later in onSuccessCallBack, not here.
                mProtocol.contactUpdate(callBack(true, true), token, uid, contactId, null, isChecked ? "1" : "0", null, null);
            }
        });
        switchGroupOnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pin value from the recent-contact record and passes it to
                // updateContactIsStick; nothing is written when that value is empty.
                String isStick = DbDataUtils.getIsStickByRecentContact(contactId);
                if (!TextUtils.isEmpty(isStick)) {
                    DbDataUtils.updateContactIsStick(contactId, isStick);
                }
            }
        });
    }

    @Override
    public void initData() {
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
        }

        // Members are laid out five per row; the adapter starts with no data and is filled below
        // only when a contact id is present.
        rvMember.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new GroupMemberAdapter(null);
        rvMember.setAdapter(adapter);

        if (!TextUtils.isEmpty(contactId)) {

            setPageTitle("群聊详情(" + DbDataUtils.getGroupNum(contactId) + ")");
            // Builds the list with the owner first: the owner is looked up separately, and the
            // loop then skips the owner and any member with an empty uid. For example, owner "a"
            // and members ["b", "a", ""] give [a, b]. If no owner uid is stored, no owner entry is
            // added.
            String masterUid = DbDataUtils.getGroupMasterUid(contactId);
            List<GroupMember> list = new ArrayList<>();
            if (!TextUtils.isEmpty(masterUid)) {
                list.add(DbDataUtils.getGroupMember(contactId, masterUid));
            }
            List<GroupMember> groupMemberList = DbDataUtils.getGroupMembers(contactId);
            for (GroupMember member : groupMemberList) {
                String uid = member.getUid();
                if (!TextUtils.isEmpty(uid) && !uid.equals(masterUid)) {
                    list.add(member);
                }
            }

            adapter.setNewData(list);
            tvGroupName.setText(DbDataUtils.getGroupName(contactId));
            boolean isIngore = DbDataUtils.getContactIsIngore(contactId);
            switchMsgNoTip.setChecked(isIngore);
            String isStick = DbDataUtils.getIsStickByRecentContact(contactId);
            // The switch is on only when the stored pin value equals that exact label, so null or
            // any other text leaves it off.
            switchGroupOnTop.setChecked("置顶聊天".equals(isStick));
        } else {
            showToast("获取群聊信息失败，请重试~");
            finish();
        }


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Members of user type 2 open DoctorInfoActivity; anyone else opens a page only
                // when their uid matches the inherited uid field, which shows the personal info
                // page in MINE mode, and otherwise gets a toast.
                GroupMember groupMember = (GroupMember) adapter.getData().get(position);
                String UserUid = groupMember.getUid();
                if (DbDataUtils.getUserType(UserUid) == 2) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("uid", groupMember.getUid());
                    UIHelper.jumpTo(mContext, DoctorInfoActivity.class, mBundle);
                } else {
                    if (UserUid.equals(uid)) {
                        Bundle b = new Bundle();
                        b.putString("TYPE", "MINE");
                        UIHelper.jumpTo(mContext, PatientPersonalInfoActivity.class, b);
                    } else {
                        showToast("只能查看医生资料");
                    }

                }

            }
        });

    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_appeal:
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", contactId);
                b.putString("TYPE", "GROUP_TYRE_GROUP");
                UIHelper.jumpTo(this, ReportActivity.class, b);
                break;
            case R.id.btn_quit:
                // Leaving needs confirmation; onSure starts the request and closes the dialog at
                // once, while the local cleanup waits for the server reply.
                dialog = new NormalDialog(this, "是否删除该群聊", "放弃", "确定", new NormalDialog.NormalListener() {
                    @Override
                    public void onSure() {
                        deleteGroup();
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

    //删除群聊
    private void deleteGroup() {
        // Passes the inherited uid both as the caller and as the member to remove, so the member
        // removed is the same uid that makes the request.
        mProtocol.deleteContactMember(callBack(true, true), token, uid, contactId, uid);
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Type 29 saves the mute choice as 1 or 0; type 25 deletes the group from the local store,
        // closes any open P2PMessageActivity, then finishes this screen.
        if (reqType == 29) {
            DbDataUtils.updateContactIngore(contactId, isIngore ? 1 : 0);
        } else if (reqType == 25) {
            DbDataUtils.deleteGroup(contactId);
            AppManager.finishActivity(P2PMessageActivity.class);
            finish();

        }
    }
}
