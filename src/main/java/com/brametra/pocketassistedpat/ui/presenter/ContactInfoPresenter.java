/*
 * Looks up doctor and group details for the info view, using rows already in the local database
 * and sending a CommonProtocol request only when no local row exists. It also sends join-group
 * requests. The view is linked in the constructor. Both lookups tell the view to stop loading on
 * every path, local or remote, success, failure or error. Failed replies show the server's message
 * as a toast.
 */
package com.brametra.pocketassistedpat.ui.presenter;

import android.content.Context;
import android.os.Message;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.model.bean.DoctorUser;
import com.brametra.pocketassistedpat.model.bean.GroupDetail;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

public class ContactInfoPresenter implements ContactInfoContract.Presenter {

    private CommonProtocol mProtocol;
    private Context context;
    private ContactInfoContract.View view;

    /**
     * Registers itself as the view's presenter, then creates the protocol used for every remote
     * call here.
     */
    public ContactInfoPresenter(Context context, ContactInfoContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadDoctorInfo(String token, String doctorUId) {
        // When queryDoctorFriend reports the ID present, the details come from the database with
        // no request; the token is used only on the remote branch.
        boolean isExist = DbDataUtils.queryDoctorFriend(doctorUId);
        if (isExist) {
            ContactMode mode = DbDataUtils.getDoctorInfo(doctorUId);
            view.showDoctorResultsFromLoacl(mode);
            view.stopLoading();
        } else {
            mProtocol.findDoctorById(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    DoctorUser doctor = (DoctorUser) msg.obj;
                    view.showDoctorResultsFromNetWork(doctor);
                    view.stopLoading();
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                    view.stopLoading();
                    // On a failed reply, msg.obj is read as a DoctorUser so that its message can
                    // be shown as a toast.
                    DoctorUser failDoctor = (DoctorUser) msg.obj;
                    Global.showToast(failDoctor.getMsg());
                }

                // Transport errors only end loading; nothing is shown to the user.
                @Override
                public void onHttpError(int reqType, Throwable error) {
                    view.stopLoading();
                }
            }, token, doctorUId);
        }
    }

    @Override
    public void loadGroupInfo(String token, String masterUid, String orgId) {
        // Groups are looked up locally by orgId alone; token and masterUid matter only for the
        // remote request.
        boolean isExist = DbDataUtils.queryGroupIsExist(orgId);
        if (isExist) {
            ContactGroups groups = DbDataUtils.getGroupInfo(orgId);
            view.showGroupResultsFromLocal(groups);
            view.stopLoading();
        } else {
            mProtocol.selectGroupById(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    GroupDetail groupDetail = (GroupDetail) msg.obj;
                    view.stopLoading();
                    // A null detail ends loading without calling any show method, so the view
                    // keeps whatever it displayed before.
                    if (groupDetail != null) {
                        view.showGroupResultsFromNetWork(groupDetail);
                    }
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                    view.stopLoading();
                    GroupDetail failGroup = (GroupDetail) msg.obj;
                    Global.showToast(failGroup.getMsg());
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {
                    view.stopLoading();
                }
            }, token, masterUid, orgId);
        }
    }

    @Override
    public void joinGroup(String token, String masterUid, String orgId) {
        // Adds the uid read from shared preferences (null default) to the group named by masterUid
        // and orgId; the last argument is an empty string.
        mProtocol.insertContactMember(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Global.showToast("加入成功");
                // The orgId passed in is handed back to the view as the joined contact's ID.
                view.joinSuccess(orgId);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                BaseResponse response= (BaseResponse) msg.obj;
                Global.showToast(response.getMsg());
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                Global.showToast("加入失败");
            }
        },token,masterUid,orgId,
                SharedPreUtil.getUid(context, "com.brametra.pocketassistedpat.login.SP_UID",null),"");
        // Loading ends as soon as insertContactMember returns, not from the callbacks, so its
        // timing does not depend on the reply.
        view.stopLoading();
    }
}
