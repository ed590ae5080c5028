/*
 * Robolectric tests of the messages tab of MainActivity, SystemMessageActivity, the PersonService
 * customer-service screen, and SearchActivity with MoreMessageActivity. Tests seed greenDAO rows
 * directly with doctor() and chat(), or have the stub server queue commands and link requests.
 * They then start screens through TestSupport.start and check the laid-out RecyclerView rows, the
 * dialogs and popups they open, and the intents they start. Row lookups lay a list out at a fixed
 * size first, because a RecyclerView only binds the rows it lays out. The system-message test also
 * posts form requests straight to the stub server and counts EventBus traffic to check that the
 * screen and the tab settle.
 */
package com.brametra.pocketassistedpat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.db.UserInfo;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.model.bean.MessageEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.activity.AddActivity;
import com.brametra.pocketassistedpat.ui.activity.DoctorInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.DragPhotoActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.MoreMessageActivity;
import com.brametra.pocketassistedpat.ui.activity.PersonService;
import com.brametra.pocketassistedpat.ui.activity.ScanActivity;
import com.brametra.pocketassistedpat.ui.activity.SearchActivity;
import com.brametra.pocketassistedpat.ui.activity.SystemMessageActivity;
import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;
import com.brametra.pocketassistedpat.ui.adapter.MyFragmentAdapter;
import com.brametra.pocketassistedpat.ui.view.Bottomdialog;
import com.brametra.pocketassistedpat.ui.view.CommonDialog;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.IMDateFormatUtil;
import com.brametra.pocketassistedpat.webSocketservice.SyncMsgAndCmd;
import com.brametra.stubserver.Accounts;
import com.google.gson.JsonObject;
import com.qiyukf.unicorn.api.Unicorn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.brametra.pocketassistedpat.TestSupport.app;
import static com.brametra.pocketassistedpat.TestSupport.nextActivity;
import static com.brametra.pocketassistedpat.TestSupport.server;
import static com.brametra.pocketassistedpat.TestSupport.start;
import static com.brametra.pocketassistedpat.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, system messages, customer service and the local search. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Contact id of the system conversation, used for its stored chats, its recent row and the
     * events SystemEvents counts.
     */
    private static final String SYSTEM = "rb00000000000000";

    @Before
    public void setUp() {
        TestSupport.grantStartPermissions();
    }

    /** Lets the replies still on their way and the delayed dialog dismissals land in this test. */
    @After
    public void settle() {
        pause(1000);
    }

    /** Runs the main looper for a while. */
    private static void pause(long millis) {
        // The condition depends only on the clock, so the app gets the full time to finish pending
        // replies and timers.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static Accounts.User patient(String name) {
        Accounts.User user = TestSupport.loggedIn();
        user.profile.addProperty("name", name);
        return user;
    }

    /** A doctor contact as the contact sync stores it. */
    private static void doctor(String contactId, String uid, String name, int top) {
        // Three rows per doctor: the contact row links contactId to uid and stores the top flag,
        // the user row holds the name the lists show, and the doctor row holds the department
        // ("妇产科") that a recent-chat row shows as its type.
        DbUtil.getContactModeDao().insert(new ContactMode(null, contactId, 1L, 1, uid, "", "", "", "", 0, top, false));
        DbUtil.getUserInfoDao().insert(new UserInfo(null, uid, 0L, "", "", "", "", name, 1, 2, "", 0L, "", "", "", "",
                false, "", ""));
        DbUtil.getDoctorInfoDao().insert(new DoctorInfo(null, uid, "", "", "", "妇产科", "", "", "", "", "", ""));
    }

    private static void chat(String contactId, String type, String content, String outline, String time, String res) {
        // Message and chat ids are "m" and "c" plus the time, so each chat in a test needs its own
        // time; sender "ad1" and status "SUCCESS" are fixed, and res carries a stored file for
        // image rows.
        DbUtil.getUpdateChatsDao().insert(new UpdateChats(null, "m" + time, "c" + time, contactId, time, "0", "ad1",
                type, content, outline, res, "", "", "", "SUCCESS", "", "", ""));
    }

    /** The row view at an adapter position, laid out. */
    private static View row(RecyclerView list, int position) {
        // The list is measured at 480 by 6000 pixels, tall enough for every row these tests read
        // (the system list has six); findViewHolderForAdapterPosition would return null for a row
        // left unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the class of the next started activity, not its extras.
     */
    private static void assertOpens(Activity from, Class<?> type) {
        assertEquals(type.getName(), nextActivity(from).getComponent().getClassName());
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Looks once, without waiting, and returns the first showing match, so it suits dialogs a
        // click shows at once; with none it fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View popup() {
        // The content of the latest popup window, which the add button opens.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static View messageTab(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Page 0 of the pager is the messages fragment; its view holds the recent-chat list, whose
        // row 0 is the header.
        return ((MyFragmentAdapter) pager.getAdapter()).getItem(0).getView();
    }

    @Test
    public void recentChatsShowPinnedFirstOpenTheChatAndDelete() {
        patient("陈静");
        doctor("dp9001", "800001", "王建国", 0);
        // dp9002 is stored with top flag 1 and "置顶聊天", which makes it the pinned chat.
        doctor("dp9002", "800002", "李秀梅", 1);
        RecentContactDao recent = DbUtil.getRecentContactDao();
        recent.insert(new RecentContact(null, "dp9001", "800001", "记得复查", "1700000009000", "5001", 0, "", "取消置顶", "已读", "", ""));
        recent.insert(new RecentContact(null, "dp9002", "800002", "化验单已出", "1700000001000", "5001", 3, "", "置顶聊天", "未读", "", ""));
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = (RecyclerView) messageTab(main).findViewById(R.id.rl);

        // Position 0 is the header, so chat rows start at 1; pinned dp9002 comes first even though
        // its time 1700000001000 is older than dp9001's 1700000009000.
        View pinned = row(list, 1);
        assertEquals("李秀梅", text(pinned, R.id.tv_name));
        assertEquals("化验单已出", text(pinned, R.id.tv_content));
        // The unread count 3 is shown, while the other row's count of 0 hides the badge.
        assertEquals("3", text(pinned, R.id.tv_msg_count));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.tv_msg_count).getVisibility());
        assertEquals("妇产科", text(pinned, R.id.tv_type));
        assertEquals(IMDateFormatUtil.getRecentNewChatTime(1700000001000L), text(pinned, R.id.tv_time));
        View other = row(list, 2);
        assertEquals("王建国", text(other, R.id.tv_name));
        assertEquals(View.GONE, other.findViewById(R.id.tv_msg_count).getVisibility());

        pinned.performClick();
        // The chat opens with the contact id and the doctor's name taken from the user row.
        Intent chat = nextActivity(main);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("dp9002", chat.getStringExtra("CONTACT_ID"));
        assertEquals("李秀梅", chat.getStringExtra("NAME"));

        // Without a stored system row the reload after the delete ends there, and does not start
        // another; the long press that opens the dialog is consumed, so releasing it opens no chat.
        recent.deleteInTx(recent.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).list());
        assertTrue(other.performLongClick());
        shown(Bottomdialog.class).findViewById(R.id.tv_second).performClick();
        // The second item of the bottom dialog removes the row from the table.
        assertNull(recent.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("dp9001")).unique());
        // The adapter count includes the header, so one chat row is left.
        assertEquals(1, list.getAdapter().getItemCount() - 1);

        // A chat stored by the sync shows after the UpdateEvent it posts.
        recent.insert(new RecentContact(null, "dp9001", "800001", "新消息", "1700000009900", "5001", 1, "", "取消置顶", "未读", "", ""));
        // The UpdateEvent for dp9001 makes the tab reload; the row comes back below the pinned
        // one, at position 2, with its new outline.
        EventBus.getDefault().post(new UpdateEvent(true, true, "dp9001"));
        assertEquals("新消息", text(row(list, 2), R.id.tv_content));
    }

    @Test
    public void headerAndToolbarOpenTheirScreens() {
        patient("陈静");
        MainActivity main = start(MainActivity.class, null);
        View tab = messageTab(main);
        tab.findViewById(R.id.iv_search).performClick();
        assertOpens(main, SearchActivity.class);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rl);
        // The header is row 0 and holds the system, assistant and call entries.
        View header = row(list, 0);
        header.findViewById(R.id.ll_system).performClick();
        assertOpens(main, SystemMessageActivity.class);
        header.findViewById(R.id.ll_assistant).performClick();
        assertOpens(main, PersonService.class);

        header.findViewById(R.id.iv_call).performClick();
        CommonDialog call = shown(CommonDialog.class);
        // text() takes a View, so the dialog's decor view is passed as the parent.
        assertEquals("号码：01234567890", text(call.getWindow().getDecorView(), R.id.tv_common_dialog_message));
        call.findViewById(R.id.tv_common_dialog_positive).performClick();
        Intent dial = nextActivity(main);
        // While the call permission is granted, confirming the dialog starts ACTION_CALL with the
        // number.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01234567890", dial.getDataString());
        // Without the phone permission the dialer opens with the number instead.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        header.findViewById(R.id.iv_call).performClick();
        shown(CommonDialog.class).findViewById(R.id.tv_common_dialog_positive).performClick();
        dial = nextActivity(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01234567890", dial.getDataString());

        tab.findViewById(R.id.iv_add).performClick();
        popup().findViewById(R.id.tv_add).performClick();
        Intent add = nextActivity(main);
        assertEquals(AddActivity.class.getName(), add.getComponent().getClassName());
        // The add item opens AddActivity in its add-doctor mode through the TYPE extra.
        assertEquals("ADD_DOCTOR", add.getStringExtra("TYPE"));
        // Each popup item is reached through a new click, and popup() always reads the latest
        // window.
        tab.findViewById(R.id.iv_add).performClick();
        popup().findViewById(R.id.tv_scan).performClick();
        assertOpens(main, ScanActivity.class);
    }

    /** Counts the MessageEvents for the system conversation. */
    public static class SystemEvents {
        /**
         * Counts only events for SYSTEM; the test samples it twice to see whether the traffic has
         * stopped.
         */
        int count;

        @Subscribe
        public void onEvent(MessageEvent event) {
            if (SYSTEM.equals(event.contactId)) {
                count++;
            }
        }
    }

    private static void post(String path, String token, String... params) throws Exception {
        // The body is form-encoded: the token first, then params read as name and value pairs,
        // with only the values URL-encoded; ("reqType", "1") appends "&reqType=1", and an odd
        // count of params fails on the missing value.
        StringBuilder body = new StringBuilder("token=" + token);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test; the response stream is closed afterwards.
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }

    /** Another user asks to be linked to the patient's own record; the patient gets 11601. */
    private static String askToLink(Accounts.User owner, String asker) throws Exception {
        // The asker is a separate patient account with a fresh phone, named so the request title
        // can show that name.
        Accounts.User other = server().accounts.addPatient(TestSupport.newPhone(), "pass1234");
        other.profile.addProperty("name", asker);
        // The request targets the owner's own patient record with reqType "1".
        post("brametra-archives/relativeReq/insert", server().accounts.tokenFor(other.uid),
                "patientId", server().records.ownPatientId(owner.uid), "reqType", "1", "ps", "我是家属");
        List<JsonObject> requests = server().records.relativeRequests();
        // The last entry of the server's request list is taken as the request just made.
        return requests.get(requests.size() - 1).get("reqId").getAsString();
    }

    private static RecentContact systemContact() {
        // unique() gives null when no row matches.
        return DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(SYSTEM)).unique();
    }

    private static UpdateChats systemRow(String chatId) {
        // Link-request rows are stored with the request id as their chat id, which is how the test
        // finds them.
        return DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatId)).unique();
    }

    @Test
    public void systemMessagesShowEachKindAndAnswerLinkRequests() throws Exception {
        Accounts.User user = patient("陈静");
        doctor("dp9001", "800001", "王建国", 0);
        server().social.queueCommand(user.uid, 12101, "800001", "本周四停诊", null);
        // Three stored system chats: type 5101 (a JSON notice with title, text and link), 5001
        // (text) and 5002 (an image whose file is stored on the server), at times ending 001 to
        // 003.
        chat(SYSTEM, "5101", "{\"Title\":\"版本公告\",\"Text\":\"新功能上线\",\"Link\":\"https://news.example/1\"}", "版本公告", "1600000000001", "");
        chat(SYSTEM, "5001", "请查看 https://help.example/faq", "请查看", "1600000000002", "");
        chat(SYSTEM, "5002", "", "[图片]", "1600000000003", server().storeFile("p.png", new byte[]{1}));
        // The start-up sync brings the stop-clinic notice.
        start(MainActivity.class, null);
        // The sync stores the queued command as one chat of content type 12101 and leaves the
        // system conversation unread.
        waitUntil(() -> DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ContentType.eq("12101")).count() == 1);
        assertEquals("未读", systemContact().getIsRead());

        SystemEvents events = new SystemEvents();
        EventBus.getDefault().register(events);
        SystemMessageActivity screen = start(SystemMessageActivity.class, null);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rl_system);
        // Opening the system screen marks the conversation read.
        assertEquals("已读", systemContact().getIsRead());
        // Two link requests arrive while the screen is open (the push has the app sync).
        String agreeId = askToLink(user, "周强");
        String rejectId = askToLink(user, "吴磊");
        // Drives the sync directly in place of the push.
        SyncMsgAndCmd.sync(app());
        waitUntil(() -> systemRow(agreeId) != null && systemRow(rejectId) != null);
        // The screen marks them read, and it and the messages tab then stop answering each other.
        pause(2000);
        // The count is sampled after a 2-second settle and again 1.5 seconds later, so the check
        // is that the traffic has stopped, not that none happened.
        int count = events.count;
        pause(1500);
        assertEquals(count, events.count);
        assertEquals("已读", systemContact().getIsRead());
        // The unread count is back to zero as well as the read flag.
        assertEquals(0, systemContact().getMsg_count());

        // Six rows: the two requests, the stop notice and the three stored chats.
        assertEquals(6, list.getAdapter().getItemCount());
        // Newest first: the two requests, the notice, then the stored rows.
        View reject = row(list, 0);
        // The later request (from 吴磊) is the newest and so sits at row 0; the one from 周强 is at
        // row 1.
        assertEquals("\"吴磊\"申请关联\"陈静\"", text(reject, R.id.tv_title));
        reject.findViewById(R.id.tv_disagree).performClick();
        // Declining stores "-1" as the row's result and agreeing stores "1"; each result follows a
        // server reply, so it is polled for.
        waitUntil(() -> "-1".equals(systemRow(rejectId).getIsSuccess()));
        // The row is looked up again instead of reusing the earlier view.
        assertEquals("已拒绝", text(row(list, 0), R.id.tv_result));
        row(list, 1).findViewById(R.id.tv_agree).performClick();
        waitUntil(() -> "1".equals(systemRow(agreeId).getIsSuccess()));
        assertEquals("已同意", text(row(list, 1), R.id.tv_result));
        View stop = row(list, 2);
        // The stop notice names the doctor from the stored user row for uid 800001 and shows the
        // command's text as its message.
        assertEquals("\"王建国\"医生发布停诊通知", text(stop, R.id.tv_title));
        assertEquals("留言：本周四停诊", text(stop, R.id.tv_message));
        // On the server the owner's record ends with two linked uids, and both requests, including
        // the refused one, are marked finished.
        assertTrue(server().records.linkedUids(server().records.ownPatientId(user.uid)).size() == 2);
        assertEquals(2, server().records.relativeRequests().stream().filter(r -> r.get("finish").getAsInt() != 0).count());

        // Rows 3 to 5 are the stored chats, newest first: the image (time ending 003), the text
        // (002) and the notice (001).
        View photo = row(list, 3);
        photo.findViewById(R.id.iv_msgitem_photo).performClick();
        Intent drag = nextActivity(screen);
        assertEquals(DragPhotoActivity.class.getName(), drag.getComponent().getClassName());
        // The photo screen receives the stored file reference, which ends with the uploaded name.
        assertTrue(drag.getStringExtra("imgRes").endsWith("p.png"));
        assertEquals("请查看 https://help.example/faq", text(row(list, 4), R.id.tv_msgitem_message));
        View notice = row(list, 5);
        assertEquals("版本公告", text(notice, R.id.tv_title));
        assertEquals("新功能上线", text(notice, R.id.tv_content));
        // The detail area opens the notice's Link in WebViewActivity.
        notice.findViewById(R.id.ll_detail).performClick();
        Intent web = nextActivity(screen);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/1", web.getStringExtra("WEB_URL"));
        // Unregistered so the counter stops receiving events after this test.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void customerServiceShowsTheServiceAndClearsTheUnreadCount() {
        patient("陈静");
        MainActivity main = start(MainActivity.class, null);
        // The unread count is set after the screen is up, and the header dot shows it as "2".
        Unicorn.setUnreadCount(2);
        // The dot view is kept so its state can still be read after another screen opens.
        TextView dot = (TextView) row((RecyclerView) messageTab(main).findViewById(R.id.rl), 0).findViewById(R.id.tv_ass_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("2", dot.getText().toString());

        PersonService service = start(PersonService.class, null);
        assertEquals("我的客服", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        View screen = service.getSupportFragmentManager().findFragmentById(R.id.ll_fragment).getView();
        assertTrue(screen.isShown());
        // Opening the customer-service screen hides the dot as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void searchFindsContactsGroupsAndRecordsAndShowsAContactsRecords() {
        patient("陈静");
        doctor("dp9001", "800001", "王建国", 0);
        doctor("dp9002", "800002", "李秀梅", 0);
        DbUtil.getContactGroupDao().insert(new ContactGroups(null, "cg7001", 1L, "800001", "王建国孕产团队", "", "800001", 1, false));
        // The outline keeps only the first 20 characters, which end before "复查" near the close, so
        // this chat matches that term only in its content.
        String longText = "您好，这是今天的检查结果说明，各项指标都正常，下周请来医院复查一次";
        chat("dp9001", "5001", longText, longText.substring(0, 20), "1700000000001", "");
        chat("dp9001", "5001", "复查前空腹", "复查前空腹", "1700000000002", "");
        chat("dp9002", "5001", "复查时间改到周五", "复查时间改到周五", "1700000000003", "");

        SearchActivity search = start(SearchActivity.class, null);
        TestSupport.type(search, R.id.et_search, "王建国");
        RecyclerView contacts = (RecyclerView) search.findViewById(R.id.rl_contact);
        // The name matches one doctor and the group whose name contains it.
        assertEquals(1, contacts.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.rl_group)).getAdapter().getItemCount());
        // A contact result opens DoctorInfoActivity with the doctor's uid.
        row(contacts, 0).performClick();
        Intent doctor = nextActivity(search);
        assertEquals(DoctorInfoActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("800001", doctor.getStringExtra("uid"));

        TestSupport.type(search, R.id.et_search, "复查");
        // The contact section hides because no contact name contains the term.
        assertEquals(View.GONE, search.findViewById(R.id.ll_contact).getVisibility());
        RecyclerView records = (RecyclerView) search.findViewById(R.id.rl_message);
        // Two results: dp9001's two matches folded into one "2条相关聊天记录" row, and dp9002's single
        // chat shown with its own content; the loop does not depend on their order.
        assertEquals(2, records.getAdapter().getItemCount());
        View grouped = null;
        for (int i = 0; i < 2; i++) {
            View view = row(records, i);
            if (text(view, R.id.tv_content).equals("2条相关聊天记录")) {
                grouped = view;
            } else {
                assertEquals("复查时间改到周五", text(view, R.id.tv_content));
            }
        }
        // The folded row opens MoreMessageActivity, and the recorded intent is then used to start
        // that screen, since Robolectric only records the launch.
        grouped.performClick();
        Intent more = nextActivity(search);
        assertEquals(MoreMessageActivity.class.getName(), more.getComponent().getClassName());
        MoreMessageActivity screen = start(MoreMessageActivity.class, more);
        // Both of dp9001's matching chats are listed, and a row opens the chat with that contact.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rl)).getAdapter().getItemCount());
        row((RecyclerView) screen.findViewById(R.id.rl), 0).performClick();
        assertEquals("dp9001", nextActivity(screen).getStringExtra("CONTACT_ID"));

        TestSupport.type(search, R.id.et_search, "无此内容");
        // A term with no match shows the empty state and hides the results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_empty).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void groupSearchShowsOnlyGroupsAndOpensTheGroupChat() {
        patient("陈静");
        doctor("dp9001", "800001", "王建国", 0);
        DbUtil.getContactGroupDao().insert(new ContactGroups(null, "cg7001", 1L, "800001", "王建国孕产团队", "", "800001", 1, false));
        // The SearchGroupChat extra limits the results to groups.
        SearchActivity search = start(SearchActivity.class,
                new Intent(app(), SearchActivity.class).putExtra("SearchGroupChat", "SearchGroupChat"));
        TestSupport.type(search, R.id.et_search, "王建国");
        assertEquals(View.GONE, search.findViewById(R.id.ll_contact).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_group).getVisibility());
        row((RecyclerView) search.findViewById(R.id.rl_group), 0).performClick();
        Intent chat = nextActivity(search);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("cg7001", chat.getStringExtra("CONTACT_ID"));
        assertEquals("王建国孕产团队", chat.getStringExtra("NAME"));
        // Opening the group chat also finishes the search screen.
        assertTrue(search.isFinishing());
    }
}
