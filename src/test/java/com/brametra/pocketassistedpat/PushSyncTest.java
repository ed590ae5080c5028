/*
 * Robolectric tests that drive the app's push service, chat sync and contact refresh against the
 * in-process server from TestSupport. setUp logs a patient in and seeds the system conversation
 * row. Most tests then befriend the doctor (server request, acceptance, then an InitDataService
 * refresh) and open the socket with connect. They trigger events through the server's Social side
 * and poll the greenDAO tables with waitUntil until the app has stored the result. The SyncService
 * controller is kept in a field so closePush can destroy it after each test. rows, recent and
 * notificationTap read back stored messages, conversations and posted notifications.
 */
package com.brametra.pocketassistedpat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.model.bean.ShareBean;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.service.InitDataService;
import com.brametra.pocketassistedpat.ui.activity.SystemMessageActivity;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.webSocketservice.SyncService;
import com.brametra.stubserver.Accounts;
import com.brametra.stubserver.Social;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;

import static com.brametra.pocketassistedpat.TestSupport.server;
import static com.brametra.pocketassistedpat.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push socket, the sync of messages and commands, and the contact data refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushSyncTest {

    /**
     * The doctor uid most tests chat with; the contact-refresh test also expects the server to
     * know this uid's name and department.
     */
    static final String DOCTOR = "800001";
    private Accounts.User me;
    private Social social;
    /**
     * Null until connect runs; closePush destroys it only when set, so a socket opened by one test
     * does not stay open into the next.
     */
    private ServiceController<SyncService> push;

    @Before
    public void setUp() {
        TestSupport.grantStartPermissions();
        // The logged-in patient whose uid and token the requests, pushes and server queues below
        // are keyed on.
        me = TestSupport.loggedIn();
        // The server's chat side, used to act as the doctor: send messages, recall them, and
        // change groups and profiles.
        social = server().social;
        // The system conversation row MainActivity creates on start.
        DbUtil.getRecentContactDao().insertOrReplace(new RecentContact(null, "rb00000000000000", "rb00000000000000", "",
                "", "", 0, "", "取消置顶", "已读", "", ""));
    }

    @After
    public void closePush() {
        // Tests that never call connect, such as the contact refresh, leave the field null.
        if (push != null) {
            push.destroy();
        }
    }

    /** The app's push service connects the socket on its own thread, as after login. */
    private void connect() {
        // Starts the service with flags 0 and start id 1. The wait below holds until the server
        // sees exactly one connection for this uid, so events sent afterwards go out over a live
        // socket.
        push = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        waitUntil(() -> TestSupport.push().connections(me.uid) == 1);
    }

    /** The patient asks, the doctor accepts; gives the contact id. */
    static String befriendOnServer(Accounts.User me, String doctorUid) {
        // Files the patient's request with the current token through the app's own protocol class;
        // the request id is not returned, so the loop below looks it up on the server.
        new CommonProtocol().contactReqInsert(null, TestSupport.token(), me.uid, doctorUid, null, null);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the found id back.
        final String[] reqId = new String[1];
        waitUntil(() -> {
            for (JsonObject req : server().social.contactRequests()) {
                // Matches requests from this patient (uid) to this doctor (reqUid); if several
                // match, the last one in the server's list wins.
                if (req.get("uid").getAsString().equals(me.uid) && req.get("reqUid").getAsString().equals(doctorUid)) {
                    reqId[0] = req.get("reqId").getAsString();
                }
            }
            return reqId[0] != null;
        });
        // The doctor accepts on the server side; the returned contact id is the conversation id
        // that later chat messages are addressed to.
        return server().social.acceptContactRequest(doctorUid, reqId[0]);
    }

    /** The contact data refresh the app starts after login (InitDataService). */
    static void refreshContacts() {
        // Returns as soon as the service is started; callers poll the tables for the result.
        Robolectric.buildService(InitDataService.class).create().startCommand(0, 1);
    }

    static String befriend(Accounts.User me, String doctorUid) {
        String contactId = befriendOnServer(me, doctorUid);
        refreshContacts();
        // Holds until the local tables list the doctor as a friend with user type 2, the state the
        // chat tests start from.
        waitUntil(() -> DbDataUtils.queryDoctorFriend(doctorUid) && DbDataUtils.getUserType(doctorUid) == 2);
        return contactId;
    }

    private static List<UpdateChats> rows(String contactId) {
        // Every stored message and notice row for one conversation, or an empty list when there
        // are none.
        return DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ContactId.eq(contactId)).list();
    }

    private static RecentContact recent(String contactId) {
        // unique() gives null when no conversation row exists yet, which is why the waits check
        // for null before reading counts.
        return DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
    }

    /** Where a tap on the shown notification would lead, for the one naming the class (the sync posts it last). */
    private static Intent notificationTap(Class<?> opens) {
        // Each poll scans all posted notifications; when several open the same class, the last one
        // in the list is kept.
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Notification each : shadowOf((NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                // The shadow returns the intent the PendingIntent would fire, so the target can be
                // checked without launching anything.
                Intent tap = shadowOf(each.contentIntent).getSavedIntent();
                if (tap.getComponent().getClassName().equals(opens.getName())) {
                    found[0] = tap;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void messagesArriveOverThePushSocket() {
        String contactId = befriend(me, DOCTOR);
        connect();
        social.sendText(DOCTOR, contactId, "今天感觉怎么样");
        // Two file messages with content types 5002 and 5003; the 5003 one is looked up again
        // below by that type.
        social.sendFile(DOCTOR, contactId, "5002", "photo.png", new byte[]{1, 2, 3}, 0);
        social.sendFile(DOCTOR, contactId, "5003", "voice.amr", "voice-data".getBytes(), 3);
        // A share, sent through the server's chat/send with the doctor's token.
        new CommonProtocol().sendShare(null, server().accounts.tokenFor(DOCTOR), DOCTOR, contactId, "0", "孕期饮食指南", "5011",
                new Gson().fromJson("{\"title\":\"孕期饮食指南\",\"link\":\"https://example.com/a\"}", ShareBean.class), null, null);
        // Four rows are the text, the two files and the share; a message count of 4 means every
        // one of them is counted on the conversation.
        waitUntil(() -> rows(contactId).size() == 4 && recent(contactId) != null && recent(contactId).getMsg_count() == 4);
        // Reading index 0 assumes the rows come back in the order they were stored.
        assertEquals("今天感觉怎么样", rows(contactId).get(0).getContent());
        assertEquals("未读", recent(contactId).getIsRead());
        // unique() is sound here only because this test stores a single row of type 5003.
        UpdateChats voice = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ContentType.eq("5003")).unique();
        // The file's bytes were written to a local path, not only referenced.
        assertTrue(new File(voice.getImageOrVoicePath()).exists());
        // Nothing is left queued on the server for the patient once the app has taken the
        // messages.
        assertTrue(social.pending(me.uid).isEmpty());
        assertEquals(contactId, notificationTap(P2PMessageActivity.class).getStringExtra("CONTACT_ID"));

        // A group message: the unknown group is fetched and stored.
        String group = social.createGroup(DOCTOR, "孕期随访群", me.uid);
        // The group is not in the local tables yet; the wait checks that the app fetched it along
        // with its two members, the doctor and the patient.
        social.sendText(DOCTOR, group, "欢迎入群");
        waitUntil(() -> rows(group).size() >= 1 && DbDataUtils.queryGroupIsExist(group) && DbDataUtils.getGroupNum(group) == 2);
    }

    @Test
    public void anOpenChatShowsTheMessageAtOnce() {
        String contactId = befriend(me, DOCTOR);
        connect();
        Intent intent = new Intent(TestSupport.app(), P2PMessageActivity.class);
        intent.putExtra("CONTACT_ID", contactId);
        intent.putExtra("NAME", "王建国");
        P2PMessageActivity chat = TestSupport.start(P2PMessageActivity.class, intent);
        // The chat screen's message list, found by walking the view tree from the window's decor
        // view.
        android.support.v7.widget.RecyclerView list = findList(chat.getWindow().getDecorView());
        int before = list.getAdapter().getItemCount();
        social.sendText(DOCTOR, contactId, "请按时复诊");
        waitUntil(() -> list.getAdapter().getItemCount() == before + 1);
        // With the conversation open, the new message adds a row to the screen but leaves the
        // unread count at 0.
        assertEquals(0, recent(contactId).getMsg_count());
    }

    /**
     * Depth-first search that returns the first RecyclerView met in pre-order, or null when the
     * tree has none.
     */
    private static android.support.v7.widget.RecyclerView findList(android.view.View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aMessageFromAnUnknownContactFetchesTheContact() {
        // The request is accepted on the server only and no refresh runs, so the local tables do
        // not know the contact when the message arrives.
        String contactId = befriendOnServer(me, DOCTOR);
        connect();
        social.sendText(DOCTOR, contactId, "你好");
        // The push alone must make the app fetch the contact record and also store the message.
        waitUntil(() -> DbDataUtils.getContactModeIsExist(contactId) && rows(contactId).size() == 1);
        assertEquals(contactId, DbDataUtils.getDoctorContactId(DOCTOR));
    }

    @Test
    public void commandsAreApplied() {
        String contactId = befriend(me, DOCTOR);
        connect();
        // Recall
        String chatId = social.sendText(DOCTOR, contactId, "发错了");
        // Waits until the message is stored and delivered so the recall below acts on an existing
        // row.
        waitUntil(() -> rows(contactId).size() == 1 && social.pending(me.uid).isEmpty());
        social.recall(DOCTOR, chatId);
        // The recall rewrites the same row's content type to 10002 instead of adding a new row, as
        // the size check below confirms.
        waitUntil(() -> "10002".equals(rows(contactId).get(0).getContentType()));
        assertEquals("\"王建国\"撤回了一条消息", rows(contactId).get(0).getOutline());
        assertEquals(1, rows(contactId).size());
        // Avatar (11101) and profile (12100) refresh
        String head = social.changeDoctorHeadImage(DOCTOR, "head.png", new byte[]{9, 9});
        // The local tables must end up with exactly the URL the server returned for the new image.
        waitUntil(() -> head.equals(DbDataUtils.getUserHeadImgUrlByUid(DOCTOR)));
        social.changeDoctorProfile(DOCTOR, "hospitalName", "省人民医院");
        waitUntil(() -> "省人民医院".equals(DbDataUtils.getDoctorHospitalName(DOCTOR)));
        // Groups: created (11301), joined (11300), removed (11403), owner transferred (11500), quit (11401), dissolved (11400)
        String group = social.createGroup(DOCTOR, "术后随访", me.uid, "800002");
        // The doctor, the patient and 800002 make 3 members; the single row is the notice stored
        // for the new group.
        waitUntil(() -> DbDataUtils.queryGroupIsExist(group) && DbDataUtils.getGroupNum(group) == 3 && rows(group).size() == 1);
        social.addToGroup(DOCTOR, group, "800003");
        // Each membership command changes the local count by one: 3 plus 800003 gives 4, and
        // removing it gives 3 again.
        waitUntil(() -> DbDataUtils.getGroupNum(group) == 4);
        social.removeFromGroup(DOCTOR, group, "800003");
        waitUntil(() -> DbDataUtils.getGroupNum(group) == 3);
        social.transferGroup(DOCTOR, group, "800002");
        waitUntil(() -> "800002".equals(DbDataUtils.getGroupInfo(group).getMasterUid()));
        social.quitGroup(DOCTOR, group);
        waitUntil(() -> DbDataUtils.getGroupNum(group) == 2);
        // Counting the notices so far means the dissolve check does not depend on how many notices
        // the earlier commands stored.
        int notices = rows(group).size();
        // Sent by 800002, who has held ownership since the transfer above.
        social.dissolveGroup("800002", group);
        waitUntil(() -> rows(group).size() == notices + 1 && DbDataUtils.getGroupIsKickOut(group));
        assertEquals("该群已被解散", rows(group).get(notices).getOutline());
        // Stop-clinic notice into the system conversation
        social.stopClinic(DOCTOR, "下周二停诊");
        // The stop-clinic notice goes into the system conversation seeded in setUp, not into the
        // doctor's chat.
        waitUntil(() -> rows("rb00000000000000").size() == 1);
        assertEquals("留言：下周二停诊", rows("rb00000000000000").get(0).getOutline());
        // Waits until a notification that opens SystemMessageActivity has been posted.
        notificationTap(SystemMessageActivity.class);
    }

    @Test
    public void relativeLinkRequestsReachTheSystemConversation() {
        // The patient's own record, which the second account asks to be linked to.
        String patientId = server().records.ownPatientId(me.uid);
        connect();
        Accounts.User other = server().accounts.addPatient(TestSupport.newPhone(), "pass1234");
        new CommonProtocol().insertRelativeReq(null, server().accounts.tokenFor(other.uid), other.uid, patientId, "1", "我是家属");
        // The request lands as a single row in the system conversation, counted once on that
        // conversation.
        waitUntil(() -> rows("rb00000000000000").size() == 1 && recent("rb00000000000000").getMsg_count() == 1);
        UpdateChats req = rows("rb00000000000000").get(0);
        assertEquals("5500", req.getContentType());
        // "0" marks the request as not yet settled; the last step of this test checks that it
        // turns to "1".
        assertEquals("0", req.getIsSuccess());
        // Agreed from another device: this one marks the request as settled (11600).
        new CommonProtocol().agreeContactReq(null, TestSupport.token(), req.getChatId());
        waitUntil(() -> "1".equals(rows("rb00000000000000").get(0).getIsSuccess()));
    }

    @Test
    public void contactDataRefreshFillsTheTables() {
        // Friendship exists on the server only; no refresh has run yet, so the one below must pull
        // the doctor in.
        befriendOnServer(me, DOCTOR);
        social.addToGroup("800001", "cg700001", me.uid);
        refreshContacts();
        // A count of 3 means the group already had two members on the server before the patient
        // was added; 800002 gets user type 2 although the patient never befriended them.
        waitUntil(() -> DbDataUtils.queryDoctorFriend(DOCTOR) && DbDataUtils.queryGroupIsExist("cg700001")
                && DbDataUtils.getGroupNum("cg700001") == 3 && DbDataUtils.getUserType("800002") == 2);
        // The doctor's name and department, as the server holds them, copied into the local tables
        // by the refresh.
        assertEquals("王建国", DbDataUtils.getDoctorName(DOCTOR));
        assertEquals("妇产科", DbDataUtils.getDoctorDepartment(DOCTOR));
        assertEquals("孕妈交流群", DbDataUtils.getGroupName("cg700001"));
    }

    @Test
    public void theSocketReconnectsAfterThePushServerRestarts() {
        String contactId = befriend(me, DOCTOR);
        connect();
        // Restarting the push server drops the app's socket.
        TestSupport.push().stop();
        TestSupport.push().start();
        social.sendText(DOCTOR, contactId, "重启后的消息");
        // The app must open a new socket by itself; no test code reconnects it.
        waitUntil(() -> TestSupport.push().connections(me.uid) == 1);
        // The message sent around the restart must still be stored once the socket is back.
        waitUntil(() -> rows(contactId).size() == 1);
    }
}
