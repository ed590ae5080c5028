/*
 * Refreshes the local database from the server in one background pass. It reads the saved token
 * and, if one is present, requests all user and doctor info, all contacts and all contact groups
 * through CommonProtocol. Each success callback writes its lists through DbDataUtils. The
 * user-info and contact callbacks then post UpdateEvent(true, false, ""), while the group callback
 * posts nothing. The fail and error callbacks are empty, so a failed request leaves the stored
 * data unchanged.
 */
package com.brametra.pocketassistedpat.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.GroupMember;
import com.brametra.pocketassistedpat.db.UserInfo;
import com.brametra.pocketassistedpat.model.bean.AllContact;
import com.brametra.pocketassistedpat.model.bean.AllContactGroup;
import com.brametra.pocketassistedpat.model.bean.AllUserInfos;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InitDataService extends IntentService {

    private static final String TAG = "InitDataService";
    /**
     * Created on the first intent and reused for later intents while the service instance lives.
     */
    private CommonProtocol mProtocol;

    public InitDataService() {
        super("InitDataService");
    }

    /**
     * 启动IntentService
     *
     * @param context
     */
    public static void startInitDataService(Context context) {
        Intent intent = new Intent(context, InitDataService.class);
        context.startService(intent);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Both values are read with a null default, so a key that was never saved yields null.
        final String token = SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
        String uid = SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_UID", null);
        // The service returns early when the token is missing, so no request goes out
        // without a token.
        if (token == null) {
            return;
        }
        if (mProtocol == null) {
            mProtocol = new CommonProtocol();
        }

        //刷新所有用户信息和医生信息
        try {
            // Each request has its own try block, so an exception while starting one does not stop
            // the next two from being sent.
            mProtocol.selectAllUserInfo(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    // The cast expects the bean parsed for this request to be AllUserInfos; any
                    // other type throws ClassCastException here.
                    AllUserInfos allUserInfos = (AllUserInfos) msg.obj;
                    List<DoctorInfo> doctor = allUserInfos.getObj().getDoctor();
                    List<UserInfo> userInfo = allUserInfos.getObj().getUserInfo();
                    // Doctors are stored before users, and the event is posted only after both
                    // inserts return.
                    DbDataUtils.insertDoctorInfo(doctor);
                    DbDataUtils.insertUserInfo(userInfo);
                    Log.e(TAG, "完成3");
                    EventBus.getDefault().post(new UpdateEvent(true,false,""));
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {

                }

                @Override
                public void onHttpError(int reqType, Throwable error) {

                }
            }, token);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //刷新所有聊天
        try {
            mProtocol.selectAllContact(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    AllContact allContact = (AllContact) msg.obj;
                    List<ContactMode> contact = allContact.getObj().getContact();
                    DbDataUtils.insertContactMode(contact);
                    Log.e(TAG, "完成1");
                    // Posts the same event as the user-info refresh, so a listener cannot tell
                    // which of the two finished.
                    EventBus.getDefault().post(new UpdateEvent(true,false,""));
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {

                }

                @Override
                public void onHttpError(int reqType, Throwable error) {

                }
            }, token);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //刷新所有聊天组
        try {
            mProtocol.selectAllContactGroup(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    AllContactGroup allContactGroup = (AllContactGroup) msg.obj;
                    List<ContactGroups> contactGroup = allContactGroup.getObj().getContactGroup();
                    List<GroupMember> contactMember = allContactGroup.getObj().getContactMember();
                    DbDataUtils.insertContactGroup(contactGroup);
                    // Members are not inserted as received: each is rebuilt with a key joining
                    // contactId and uid (contact g1 and user u2 give g1_u2), a null first argument
                    // and false as the last argument.
                    for (GroupMember member : contactMember) {
                        DbDataUtils.insertGroupMember(new GroupMember(null,
                                member.getContactId() + "_" + member.getUid(), member.getMemberId()
                                , member.getCreateTime(), member.getContactId(), member.getUid(),
                                member.getMemberType(), member.getMemberPs(), false));
                    }
                    Log.e(TAG, "完成2");
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {

                }

                @Override
                public void onHttpError(int reqType, Throwable error) {

                }
            }, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs when the service stops, which for an IntentService comes after its queued intents
        // have been handled.
        Log.e(TAG, "onDestroy");
    }
}
