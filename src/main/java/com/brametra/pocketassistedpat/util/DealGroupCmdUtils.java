/*
 * Turns a group command code into local records and a notice text. Each call first refreshes the
 * group or contact from the server through the shared static callBack, which writes the results to
 * the database and posts an UpdateInfoEvent. Then, depending on the code, it resolves member and
 * master display names from local data or the server and hands the joined names to
 * DbDataUtils.dealGroupCmd. Token and own uid are read from shared preferences on every call.
 */
package com.brametra.pocketassistedpat.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.GroupMember;
import com.brametra.pocketassistedpat.db.UserInfo;
import com.brametra.pocketassistedpat.model.bean.DoctorUser;
import com.brametra.pocketassistedpat.model.bean.GroupDetail;
import com.brametra.pocketassistedpat.model.bean.OneContact;
import com.brametra.pocketassistedpat.model.bean.OneContactGroup;
import com.brametra.pocketassistedpat.model.bean.UpdateInfoEvent;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DealGroupCmdUtils {

    private static final String TAG = "DealGroupCmdUtils";
    /**
     * Replaced by a new CommonProtocol on every cmd call. Requests already sent keep their own
     * callback references.
     */
    private static CommonProtocol mProtocol;

    public static void cmd(int commandCode, String createTime, String groupId, List<String> membersUid, String master) {
        mProtocol = new CommonProtocol();
        final String token = SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
        String myUid = SharedPreUtil.getUid(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_UID", null);
        // Ids starting with "cg" fetch both group detail and member list. Any other id fetches a
        // single contact. All the replies arrive in callBack.
        if (groupId.substring(0, 2).equals("cg")) {
            mProtocol.selectGroupById(callBack, token, myUid, groupId);
            mProtocol.selectOneContactGroup(callBack, token, groupId);
        } else
            mProtocol.selectOneContact(callBack, token, groupId);

        String memberName;
        switch (commandCode) {
            case 11300: {
                final StringBuilder sb = new StringBuilder(256);
                // A one-element array lets the anonymous callbacks update the shared count of
                // resolved members.
                final int[] done = new int[1];
                for (final String member : membersUid) {
                    // A member with a local name is counted at once. A member without one is
                    // looked up remotely and counted when that request succeeds, fails or errors.
                    String cName = DbDataUtils.getName(member, groupId);
                    if (TextUtils.isEmpty(cName)) {
                        //本地没有该成员名字，从服务端查询
                        mProtocol.findDoctorById(new BaseProtocol.OnHttpCallback() {
                            @Override
                            public void onHttpSuccess(int type, Message msg) {
                                DoctorUser du = (DoctorUser) msg.obj;
                                sb.append("、");
                                sb.append(du.getUserInfo().getName());
                                // A failed lookup still counts toward the total but adds no name,
                                // so the notice simply omits that member.
                                memberDone();
                            }

                            private void memberDone() {
                                done[0]++;
                                // Only the reply that brings the count up to the member total
                                // dispatches the notice. The name list is then reset to zero for
                                // reuse.
                                if (done[0] == membersUid.size()) {
                                    // Names are built with a leading "、", which is stripped here.
                                    // For example, "、Li、Wang" becomes "Li、Wang".
                                    String mbs = sb.length() > 0 ? sb.substring(1) : "";
                                    String masterNew;
                                    // The current user is shown as "你" instead of their own name.
                                    if (master.equals(myUid))
                                        masterNew = "你";
                                    else
                                        masterNew = DbDataUtils.getName(master, groupId);
                                    DbDataUtils.dealGroupCmd(11300, groupId, createTime, masterNew, mbs);
                                    done[0] = 0;
                                }
                            }

                            @Override
                            public void onHttpFail(int type, Message msg) {
                                memberDone();
                            }

                            @Override
                            public void onHttpError(int type, Throwable ex) {
                                memberDone();
                            }
                        }, token, member);

                    } else {
                        sb.append("、");
                        sb.append(cName);
                        done[0]++;
                    }
                }
                // This path handles the case where every name was found locally. If any remote
                // lookup is still pending, the count is short here and the callback dispatches
                // later instead.
                if (done[0] == membersUid.size()) {
                    String mbs = sb.substring(1);
                    String masterNew;
                    if (master.equals(myUid))
                        masterNew = "你";
                    else
                        masterNew = DbDataUtils.getName(master, groupId);
                    DbDataUtils.dealGroupCmd(11300, groupId, createTime, masterNew, mbs);
                    done[0] = 0;
                }
                break;
            }
            case 11301:
                if (master != null) {
                    final String masterNew = DbDataUtils.getName(master, groupId);
                    // The notice is deferred by 500 ms on a Handler bound to the calling thread's
                    // looper, so cmd must run on a thread with a looper. A null master skips this
                    // command entirely.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DbDataUtils.dealGroupCmd(11301, groupId, createTime, masterNew, "你");
                        }
                    }, 500);
                }
                break;
            case 11400:
                DbDataUtils.dealGroupCmd(11400, groupId, createTime, "", "");
                break;
            case 11401:
                // For 11401 and 11402 the master argument is passed in the member-text position,
                // with an empty master name.
                DbDataUtils.dealGroupCmd(11401, groupId, createTime, "", master);
                break;
            case 11402:
                DbDataUtils.dealGroupCmd(11402, groupId, createTime, "", master);
                break;
            case 11403: {
                StringBuilder sb = new StringBuilder(256);
                for (String memberUid : membersUid) {
                    // The current user is left out of the list. If only the current user is
                    // listed, the member text is empty.
                    if (!memberUid.equals(myUid)) {
                        sb.append("、");
                        memberName = DbDataUtils.getName(memberUid, groupId);
                        sb.append(memberName);
                    }
                }
                String mbs = sb.length() > 0 ? sb.substring(1) : "";
                String masterName = DbDataUtils.getName(master, groupId);
                DbDataUtils.dealGroupCmd(11403, groupId, createTime, masterName, mbs);
                break;
            }
            case 11500:
                // 11500 requests only the group detail again. For "cg" ids this comes in addition
                // to the requests made at the start of cmd.
                mProtocol.selectGroupById(callBack, token, myUid, groupId);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every cmd call and dispatched on the response type. Types 27, 72 and 0 each write
     * their payload to the database, and every success, including other types, ends by posting
     * UpdateInfoEvent. Failures and errors are ignored.
     */
    static BaseProtocol.OnHttpCallback callBack = new BaseProtocol.OnHttpCallback() {
        @Override
        public void onHttpSuccess(int type, Message msg) {
            if (type == 27) {
                GroupDetail dg = (GroupDetail) msg.obj;
                GroupDetail.Group groupBean = dg.getObj();
                ContactGroups cg = new ContactGroups(null,
                        groupBean.getContactId(),
                        groupBean.getCreateTime(),
                        groupBean.getCreateUid(),
                        groupBean.getGroupName(),
                        groupBean.getHeadImage(),
                        groupBean.getMasterUid(),
                        groupBean.getAutoPass(),
                        false);
                DbDataUtils.insertContactGroup(cg);
            } else if (type == 72) {
                OneContactGroup ocg = (OneContactGroup) msg.obj;
                List<GroupMember> groupMember = ocg.getObj().getContactMember();
                // The old member rows for the group are deleted first, using the contact id of the
                // first returned member, so that the insert loop replaces the list rather than
                // adding to it.
                DbDataUtils.deleteGroupMembers(groupMember.get(0).getContactId());
                List<DoctorInfo> doctorInfo = ocg.getObj().getDoctor();
                List<UserInfo> userInfo = ocg.getObj().getUserInfo();
                for (GroupMember gb : groupMember) {
                    // Each local row is keyed by contact id and uid joined with an underscore. For
                    // example, contact "cg1" and uid "u9" give "cg1_u9".
                    GroupMember gmLocal = new GroupMember(null,
                            gb.getContactId() + "_" + gb.getUid(),
                            gb.getMemberId(),
                            gb.getCreateTime(),
                            gb.getContactId(),
                            gb.getUid(),
                            gb.getMemberType(),
                            gb.getMemberPs(),
                            false);
                    DbDataUtils.insertGroupMember(gmLocal);
                }
                // The doctor and user profiles that come with the member list are stored too, so
                // that names can later be resolved locally.
                DbDataUtils.insertDoctorInfo(doctorInfo);
                DbDataUtils.insertUserInfo(userInfo);
            } else if (type == 0) {
                OneContact oneContact = (OneContact) msg.obj;
                ContactMode contactInfo = oneContact.getObj().getContact();
                List<DoctorInfo> doctorInfo = oneContact.getObj().getDoctor();
                List<UserInfo> userInfo = oneContact.getObj().getUserInfo();
                DbDataUtils.insertContactMode(contactInfo);
                DbDataUtils.insertDoctorInfo(doctorInfo);
                DbDataUtils.insertUserInfo(userInfo);
            }
            EventBus.getDefault().post(new UpdateInfoEvent(true));
        }

        @Override
        public void onHttpFail(int type, Message msg) {
        }

        @Override
        public void onHttpError(int type, Throwable ex) {
        }
    };
}
