/*
 * Records request and notice messages in the local chat tables under the fixed contact id
 * "rb00000000000000". It also keeps that contact's recent-conversation entry current. The
 * three-argument req handles request codes: it fetches a new request from the server, or marks an
 * existing chat row as succeeded or failed. The four-argument req records a doctor's notice,
 * updates the recent entry, refreshes the UI through EventBus and shows a system notification.
 */
package com.brametra.pocketassistedpat.util;

import android.os.Message;
import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.model.bean.RelevanceMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.protocol.BaseProtocol;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;

import org.greenrobot.eventbus.EventBus;

public class DealRelevanceRecord {
    private static CommonProtocol mProtocol;

    public static void req(int type, String id, long createTime){
        // A new CommonProtocol is made on each call. Only the 11601 branch uses it, together with
        // the token read here.
        mProtocol = new CommonProtocol();
        String sp_token = SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
        if (type == 11601) {
            mProtocol.selectByReqId(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int type, Message msg) {

                    // This callback runs asynchronously, so the insert and the count update happen
                    // only after the server responds. id and createTime are captured from the
                    // enclosing call.
                    RelevanceMessage rm = (RelevanceMessage) msg.obj;
                    RelevanceMessage.ObjBean.UidBean uidBean = rm.getObj().getUid();
                    RelevanceMessage.ObjBean.PatientBean patientBean = rm.getObj().getPatient();
                    RelevanceMessage.ObjBean.RelativeReqBean relativeReqBean = rm.getObj().getRelativeReq();
                    RelevanceMessage.ObjBean.ReqUidBean reqUidBean = rm.getObj().getReqUid();
                    DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                            Utils.getMessageId(),
                            id,
                            "rb00000000000000",
                            String.valueOf(createTime),
                            "0",
                            uidBean.getUid(),
                            "5500",
                            "\"" + uidBean.getName() + "\"申请关联\"" + patientBean.getRealName() + "\"",
                            "留言：" + ((TextUtils.isEmpty(relativeReqBean.getPs()))?"":relativeReqBean.getPs()),
                            uidBean.getHeadImage(),
                            "",
                            "",
                            "",
                            String.valueOf(relativeReqBean.getFinish()),
                            reqUidBean.getSex() + "",
                            "",
                            ""));

                    RecentContact contact = DbUtil.getRecentContactDao().queryBuilder()
                            .where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique();
                    if (contact != null) {
                        // Both branches add one to the unread count. For example, 0 becomes 1 and
                        // 3 becomes 4.
                        if (contact.getMsg_count()==0)
                            contact.setMsg_count(1);
                        else{
                            int c = contact.getMsg_count();
                            c++;
                            contact.setMsg_count(c);
                        }

                        contact.setOutline("\"" + rm.getObj().getUid().getName() + "\"申请关联\"" + rm.getObj().getPatient().getRealName() + "\"");
                        contact.setIsRead("未读");
                        contact.setCreatTime(String.valueOf(createTime));
                        // The recent-contact row is updated only when it already exists. No row is
                        // created for this id.
                        DbUtil.getRecentContactDao().save(contact);
                    }
                    //刷新聊天
                    EventBus.getDefault().post(new UpdateEvent(true, true, "rb00000000000000"));
                }

                @Override
                public void onHttpFail(int type, Message msg) {
                }

                @Override
                public void onHttpError(int type, Throwable ex) {
                }
            }, sp_token, id);
        } else if (type == 11600) {
            UpdateChatsDao updateChatsDao = DbUtil.getUpdateChatsDao();
            // For 11600 and 11603, id is matched against ChatId. 11600 marks the row "1" and 11603
            // marks it "-1". When there is no matching row, nothing happens and no event is
            // posted.
            UpdateChats uc = updateChatsDao.queryBuilder()
                    .where(UpdateChatsDao.Properties.ChatId.eq(id))
                    .unique();
            if (uc != null) {
                uc.setIsSuccess("1");
                DbUtil.getUpdateChatsDao().update(uc);
            }
        } else if (type == 11603) {
            UpdateChatsDao updateChatsDao = DbUtil.getUpdateChatsDao();
            UpdateChats uc = updateChatsDao.queryBuilder()
                    .where(UpdateChatsDao.Properties.ChatId.eq(id))
                    .unique();
            if (uc != null) {
                uc.setIsSuccess("-1");
                DbUtil.getUpdateChatsDao().update(uc);
            }
        }
    }

    public static void req(int commandCode, String uid, String content1, long createTime) {
        if (commandCode == 12101) {
            UpdateChatsDao updateChatsDao = DbUtil.getUpdateChatsDao();
            // The whole notice is skipped when no doctor contact id is found for this uid.
            String contactId = DbDataUtils.getDoctorContactId(uid);
            if (!TextUtils.isEmpty(contactId)) {
                // The status field is the literal "SUCCESS", unlike the numeric finish value
                // stored for requests in the 11601 branch.
                updateChatsDao.insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        contactId,
                        "rb00000000000000",
                        String.valueOf(createTime),
                        "0",
                        uid,
                        "12101",
                        "\"" + DbDataUtils.getDoctorName(uid) + "\"医生发布停诊通知",
                        "留言：" + content1,
                        DbDataUtils.getUserHeadImgUrlByUid(uid),
                        "",
                        "",
                        "",
                        "SUCCESS",
                        "",
                        "",
                        ""));
                RecentContact contact = DbUtil.getRecentContactDao().queryBuilder()
                        .where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique();
                if (contact != null) {
                    // Same unread count rule as for requests: the count is always raised by one.
                    if (contact.getMsg_count() == 0)
                        contact.setMsg_count(1);
                    else {
                        int c = contact.getMsg_count();
                        c++;
                        contact.setMsg_count(c);
                    }

                    contact.setOutline("\"" + DbDataUtils.getDoctorName(uid) + "\"医生发布停诊通知");
                    contact.setIsRead("未读");
                    contact.setCreatTime(String.valueOf(createTime));
                    DbUtil.getRecentContactDao().save(contact);
                }
                //刷新聊天
                EventBus.getDefault().post(new UpdateEvent(true, true, "rb00000000000000"));
                String title = "系统消息";
                String content = "\"" + DbDataUtils.getDoctorName(uid) + "\"医生发布停诊通知";
                String cusId = "rb00000000000000";
                // Uses the same fixed contact id as the chat rows.
                NotificationUtil.showNotifcationDefault(MyApp.getContext(), title, content, cusId);

            }
        }
    }


    /**
     * All three callbacks have empty bodies, so any request given this callback has no effect on
     * local data.
     */
    static BaseProtocol.OnHttpCallback onHttpCallback = new BaseProtocol.OnHttpCallback() {
        @Override
        public void onHttpSuccess(int type, Message msg) {

        }

        @Override
        public void onHttpFail(int type, Message msg) {

        }

        @Override
        public void onHttpError(int type, Throwable ex) {

        }
    };
}
