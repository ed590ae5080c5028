/*
 * Robolectric tests that drive the patient app's contact, doctor card, add, scan, group and report
 * screens against the server from TestSupport, and check what the screens show and what the server
 * and local database record afterwards. Each test starts from the patient logged in by setUp. It
 * seeds the server's social data (friendships, groups, messages), starts an activity, clicks
 * views, and reads the intent that nextActivity returns. The row helper forces a RecyclerView
 * layout so rows exist before they are read or clicked, and waitUntil polls for replies that
 * arrive later.
 */
package com.brametra.pocketassistedpat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.greendao.gen.ContactModeDao;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.activity.AddActivity;
import com.brametra.pocketassistedpat.ui.activity.ApplyVerifyActivity;
import com.brametra.pocketassistedpat.ui.activity.DoctorInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.GroupActivity;
import com.brametra.pocketassistedpat.ui.activity.GroupDetailsActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.PatientPersonalInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.QueryDTResultActivity;
import com.brametra.pocketassistedpat.ui.activity.ReportActivity;
import com.brametra.pocketassistedpat.ui.activity.ScanActivity;
import com.brametra.pocketassistedpat.ui.activity.SearchActivity;
import com.brametra.pocketassistedpat.ui.fragment.ContactFragment;
import com.brametra.pocketassistedpat.util.DbDataUtils;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.webSocketservice.SyncMsgAndCmd;
import com.brametra.stubserver.Accounts;
import com.brametra.stubserver.Social;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brametra.pocketassistedpat.AccountsTest.assertOpens;
import static com.brametra.pocketassistedpat.TestSupport.click;
import static com.brametra.pocketassistedpat.TestSupport.nextActivity;
import static com.brametra.pocketassistedpat.TestSupport.server;
import static com.brametra.pocketassistedpat.TestSupport.start;
import static com.brametra.pocketassistedpat.TestSupport.type;
import static com.brametra.pocketassistedpat.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, doctor and group cards, adding by number or scan, groups and reports. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Uid of the doctor used as the main contact; intent extras and the stored group master are
     * compared against it.
     */
    private static final String DOCTOR = "800001";
    /**
     * The patient logged in for each test; its uid is what the server records as the sender of
     * requests, reports and group membership.
     */
    private Accounts.User me;
    /**
     * The server's social data, used both to seed contacts and groups and to read back what the
     * app sent.
     */
    private Social social;

    /**
     * Runs before each test: it grants the start permissions, logs a patient in and keeps the
     * social handle, and every test depends on all three.
     */
    @Before
    public void setUp() {
        TestSupport.grantStartPermissions();
        me = TestSupport.loggedIn();
        social = server().social;
    }

    /** Lays the list out and gives the row at the position. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so without measuring and laying
        // it out findViewHolderForAdapterPosition would return null and the return line would
        // throw; the 4000 pixel height leaves room for the few rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the TextView with that id under the given view; a non-TextView id throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds an explicit intent from alternating key and value strings; for example
     * intent(X.class, "uid", "800003") adds the single extra uid=800003, and an odd count throws
     * on the last key.
     */
    private static Intent intent(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(TestSupport.app(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** A group the doctor made with the patient in it, stored on the app by the contact refresh. */
    private String groupWithMe(String name) {
        // The doctor owns the group and adds the patient and 800002, which is why the member count
        // waited for below is three.
        String group = social.createGroup(DOCTOR, name, me.uid, "800002");
        PushSyncTest.refreshContacts();
        // Polls until the group, its member count, the type stored for 800002 and the group's
        // contact mode are all in the local database, so no caller sees a partly stored group.
        waitUntil(() -> DbDataUtils.queryGroupIsExist(group) && DbDataUtils.getGroupNum(group) == 3
                && DbDataUtils.getUserType("800002") == 2 && DbDataUtils.getContactModeIsExist(group));
        return group;
    }

    @Test
    public void contactListShowsTheDoctorsAndOpensTheirCards() {
        // The doctor is befriended on the server before MainActivity starts, so the first contact
        // load already includes them.
        PushSyncTest.befriend(me, DOCTOR);
        MainActivity main = start(MainActivity.class, new Intent());
        // Picks the contact tab from the fragments MainActivity added; if none is a
        // ContactFragment it stays null and the next line throws.
        ContactFragment contacts = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactFragment) {
                contacts = (ContactFragment) fragment;
            }
        }
        RecyclerView list = ((me.yokeyword.indexablerv.IndexableLayout) contacts.getView().findViewById(R.id.indexable_Layout)).getRecyclerView();
        // One contact gives two items: position 0 is the letter index row and position 1 the
        // doctor, which is why row 1 is read and clicked.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王建国", text(row(list, 1), R.id.tv_name));
        assertEquals("妇产科", text(row(list, 1), R.id.tv_type));
        row(list, 1).performClick();
        Intent card = nextActivity(main);
        assertOpens(DoctorInfoActivity.class, card);
        assertEquals(DOCTOR, card.getStringExtra("uid"));

        // A new contact arrives: the refresh's UpdateEvent reloads the list.
        PushSyncTest.befriend(me, "800002");
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Grouped by the pinyin initial of each name, in letter order.
        assertEquals("L 李秀梅 W 王建国", text(row(list, 0), R.id.tv_index) + " " + text(row(list, 1), R.id.tv_name)
                + " " + text(row(list, 2), R.id.tv_index) + " " + text(row(list, 3), R.id.tv_name));

        // Each header button is checked by the screen it starts; the add button also tells
        // AddActivity, through the TYPE extra, to search for doctors.
        contacts.getView().findViewById(R.id.ll_group).performClick();
        assertOpens(GroupActivity.class, nextActivity(main));
        contacts.getView().findViewById(R.id.iv_add).performClick();
        Intent add = nextActivity(main);
        assertOpens(AddActivity.class, add);
        assertEquals("ADD_DOCTOR", add.getStringExtra("TYPE"));
        contacts.getView().findViewById(R.id.iv_search).performClick();
        assertOpens(SearchActivity.class, nextActivity(main));
    }

    @Test
    public void doctorCardOffersToAddOrToConsult() {
        // 800003 is not a contact, so the card loads the doctor from the server (hence the wait)
        // and offers adding, which leads to the verification screen.
        DoctorInfoActivity stranger = start(DoctorInfoActivity.class, intent(DoctorInfoActivity.class, "uid", "800003"));
        waitUntil(() -> "张明".equals(((TextView) stranger.findViewById(R.id.tv_doctor_name)).getText().toString()));
        assertEquals("妇幼保健院·主治医师", ((TextView) stranger.findViewById(R.id.tv_doctor_hospital)).getText().toString());
        assertEquals("添加到联系人", ((TextView) stranger.findViewById(R.id.tv_call_or_add)).getText().toString());
        click(stranger, R.id.tv_call_or_add);
        Intent apply = nextActivity(stranger);
        assertOpens(ApplyVerifyActivity.class, apply);
        assertEquals("800003", apply.getStringExtra("uid"));

        // Befriending the same doctor switches the card's button to consulting, which opens the
        // P2P chat keyed by the contact id that befriend returned.
        String contactId = PushSyncTest.befriend(me, DOCTOR);
        DoctorInfoActivity friend = start(DoctorInfoActivity.class, intent(DoctorInfoActivity.class, "uid", DOCTOR));
        assertEquals("王建国", ((TextView) friend.findViewById(R.id.tv_doctor_name)).getText().toString());
        assertEquals("咨询医生", ((TextView) friend.findViewById(R.id.tv_call_or_add)).getText().toString());
        click(friend, R.id.tv_call_or_add);
        Intent chat = nextActivity(friend);
        assertOpens(P2PMessageActivity.class, chat);
        assertEquals(contactId, chat.getStringExtra("CONTACT_ID"));
    }

    @Test
    public void groupCardJoinsTheGroup() {
        // The group holds the doctor and 800002, so the card shows two members before joining and
        // the local group counts three after.
        String group = social.createGroup(DOCTOR, "产后康复群", "800002");
        DoctorInfoActivity card = start(DoctorInfoActivity.class, intent(DoctorInfoActivity.class, "uid", DOCTOR, "CONTACT_ID", group));
        waitUntil(() -> "产后康复群".equals(((TextView) card.findViewById(R.id.tv_doctor_name)).getText().toString()));
        assertEquals("(共2人)", ((TextView) card.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("确认加入该群聊", ((TextView) card.findViewById(R.id.tv_call_or_add)).getText().toString());
        click(card, R.id.tv_call_or_add);
        // Joining is checked in three places: the local group record, the server's member list and
        // the stored group master; the card then closes itself.
        waitUntil(() -> DbDataUtils.queryGroupIsExist(group) && DbDataUtils.getGroupNum(group) == 3);
        assertTrue(social.groupMembers(group).contains(me.uid));
        assertEquals(DOCTOR, DbDataUtils.getGroupMasterUid(group));
        assertTrue(card.isFinishing());
    }

    @Test
    public void addByDoctorNumberSendsARequest() {
        // Follows the whole request flow: number search, result list, doctor card, verification
        // message, then acceptance on the server.
        AddActivity add = start(AddActivity.class, intent(AddActivity.class, "TYPE", "ADD_DOCTOR"));
        // The number is searched as a doctor number; the single result row carries the doctor's
        // name, and clicking it opens that doctor's card.
        type(add, R.id.et_search, "100001");
        click(add, R.id.tv_search);
        Intent found = nextActivity(add);
        assertOpens(QueryDTResultActivity.class, found);
        QueryDTResultActivity result = start(QueryDTResultActivity.class, found);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.rl);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("王建国", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        DoctorInfoActivity card = start(DoctorInfoActivity.class, nextActivity(result));
        waitUntil(() -> "王建国".equals(((TextView) card.findViewById(R.id.tv_doctor_name)).getText().toString()));
        click(card, R.id.tv_call_or_add);
        ApplyVerifyActivity apply = start(ApplyVerifyActivity.class, nextActivity(card));
        type(apply, R.id.ed_ps, "我是孕妇小李");
        click(apply, R.id.tv_send);
        waitUntil(apply::isFinishing);
        // Keeps the patient's last request on the server; if none matches, req stays null and the
        // next assertion throws.
        JsonObject req = null;
        for (JsonObject each : social.contactRequests()) {
            if (each.get("uid").getAsString().equals(me.uid)) {
                req = each;
            }
        }
        assertEquals(DOCTOR, req.get("reqUid").getAsString());
        assertEquals("我是孕妇小李", req.get("ps").getAsString());
        // The doctor accepts: the new contact reaches the app with the next sync.
        social.acceptContactRequest(DOCTOR, req.get("reqId").getAsString());
        // The sync is run here so the accepted contact is written to the local database, which
        // queryDoctorFriend then reports.
        SyncMsgAndCmd.sync(TestSupport.app());
        waitUntil(() -> DbDataUtils.queryDoctorFriend(DOCTOR));
    }

    @Test
    public void addByNumberFindsNothingThenAGroup() {
        AddActivity add = start(AddActivity.class, intent(AddActivity.class, "TYPE", "ADD_DOCTOR"));
        // An unknown number shows only a toast and starts no screen.
        type(add, R.id.et_search, "999999");
        click(add, R.id.tv_search);
        waitUntil(() -> "此医生号或小组不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(add).getNextStartedActivity());

        // A second search is judged on its own three replies, not on the first search's.
        int toasts = ShadowToast.shownToastCount();
        type(add, R.id.et_search, "500001");
        click(add, R.id.tv_search);
        Intent found = nextActivity(add);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // This number resolves through a tag id rather than a doctor uid; the result's only row
        // still opens DOCTOR's card and carries the tag id along.
        assertEquals("dt900001", found.getStringExtra("DTdoctorTagId"));
        assertEquals(null, found.getStringExtra("DoctorUid"));
        QueryDTResultActivity result = start(QueryDTResultActivity.class, found);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.rl);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent card = nextActivity(result);
        assertEquals(DOCTOR, card.getStringExtra("uid"));
        assertEquals("dt900001", card.getStringExtra("doctorTagId"));
    }

    @Test
    public void scanOpensLinksAndCardsAndShowsMyCode() throws Exception {
        ScanActivity scan = start(ScanActivity.class, new Intent());
        CaptureFragment camera = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // onDecoded is called directly, without the camera; an https link is handed to the system
        // as an ACTION_VIEW intent with the link as its data.
        camera.onDecoded("https://example.com/doctor/800001");
        Intent web = nextActivity(scan);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/doctor/800001", web.getDataString());

        // A link in the app's kdyz scheme with uid and doctorTagId opens the doctor card and
        // passes the tag id through.
        camera.onDecoded("kdyz://?uid=800001&doctorTagId=dt900001");
        Intent doctor = nextActivity(scan);
        assertOpens(DoctorInfoActivity.class, doctor);
        assertEquals("dt900001", doctor.getStringExtra("doctorTagId"));

        ScanActivity again = start(ScanActivity.class, new Intent());
        ((CaptureFragment) again.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .onDecoded("kdyz://?masterUid=800001&contactId=cg700001");
        // A group link names masterUid and contactId, which reach the next screen as uid and
        // CONTACT_ID.
        Intent group = nextActivity(again);
        assertEquals("cg700001", group.getStringExtra("CONTACT_ID"));
        assertEquals(DOCTOR, group.getStringExtra("uid"));

        // My QR code: a real code holding the patient's uid.
        ScanActivity mine = start(ScanActivity.class, new Intent());
        // btn_scan shows the patient's own code in a dialog; its bitmap is read back and decoded
        // with ZXing to prove it is a readable QR code holding the uid link.
        click(mine, R.id.btn_scan);
        Bitmap code = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, the layout RGBLuminanceSource takes;
        // HybridBinarizer then builds the black and white matrix that QRCodeReader decodes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("kdyz://?uid=" + me.uid, decoded);
    }

    @Test
    public void groupListOpensChatsSearchAndScan() {
        // With no groups, the list's first row offers launching a group chat, which leads to the
        // scan screen.
        GroupActivity empty = start(GroupActivity.class, new Intent());
        row((RecyclerView) empty.findViewById(R.id.rl), 0).findViewById(R.id.tv_launch_group_chat).performClick();
        assertOpens(ScanActivity.class, nextActivity(empty));

        // Once a group exists it is row 0, and clicking it opens the chat with the group id as
        // CONTACT_ID.
        String group = groupWithMe("糖尿病随访群");
        GroupActivity groups = start(GroupActivity.class, new Intent());
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.rl);
        assertEquals("糖尿病随访群", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        Intent chat = nextActivity(groups);
        assertOpens(P2PMessageActivity.class, chat);
        assertEquals(group, chat.getStringExtra("CONTACT_ID"));
        GroupActivity again = start(GroupActivity.class, new Intent());
        click(again, R.id.iv_search);
        Intent search = nextActivity(again);
        assertOpens(SearchActivity.class, search);
        assertEquals("SearchGroupChat", search.getStringExtra("SearchGroupChat"));
    }

    @Test
    public void groupDetailsShowMembersAndSetMutePinQuit() {
        String group = groupWithMe("孕早期群");
        // A message from the doctor plus a sync make the group a recent contact; the wait polls
        // until its stick value is stored locally.
        social.sendText(DOCTOR, group, "欢迎");
        SyncMsgAndCmd.sync(TestSupport.app());
        waitUntil(() -> DbDataUtils.getIsStickByRecentContact(group).length() > 0);
        // The chat stays open while the details screen runs, so the end of the test can check that
        // quitting the group also closes it.
        P2PMessageActivity chat = start(P2PMessageActivity.class, intent(P2PMessageActivity.class, "CONTACT_ID", group, "NAME", "孕早期群"));
        GroupDetailsActivity details = start(GroupDetailsActivity.class, intent(GroupDetailsActivity.class, "CONTACT_ID", group));
        RecyclerView members = (RecyclerView) details.findViewById(R.id.rv_member);
        assertEquals(3, members.getAdapter().getItemCount());
        assertEquals("王建国", text(row(members, 0), R.id.tv_name));
        row(members, 0).performClick();
        assertEquals(DOCTOR, nextActivity(details).getStringExtra("uid"));
        // Member order after the doctor is not fixed, so the patient's row is 2 when row 1 holds
        // 800002's name and 1 otherwise; that row opens personal info, not a doctor card.
        int self = text(row(members, 1), R.id.tv_name).equals("李秀梅") ? 2 : 1;
        row(members, self).performClick();
        assertOpens(PatientPersonalInfoActivity.class, nextActivity(details));

        // Muting is checked locally and on the server as ignore=1; pinning is read from the
        // ContactMode table with a greenDAO query that expects one row for the group.
        details.findViewById(R.id.switch_msg_no_tip).performClick();
        waitUntil(() -> DbDataUtils.getContactIsIngore(group));
        assertEquals(1, social.contactFlags(me.uid, group).get("ignore").getAsInt());
        details.findViewById(R.id.switch_group_on_top).performClick();
        ContactMode mode = DbUtil.getContactModeDao().queryBuilder().where(ContactModeDao.Properties.ContactId.eq(group)).unique();
        assertEquals(1, mode.getTop());

        click(details, R.id.tv_appeal);
        Intent report = nextActivity(details);
        assertOpens(ReportActivity.class, report);
        assertEquals(group, report.getStringExtra("CONTACT_ID"));

        // Quitting asks for confirmation; after the sure button the patient is off the server's
        // member list, the local group is deleted and both details and chat finish.
        click(details, R.id.btn_quit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(details::isFinishing);
        assertFalse(social.groupMembers(group).contains(me.uid));
        assertFalse(DbDataUtils.queryGroupIsExist(group));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void reportIsRecorded() {
        String group = groupWithMe("举报测试群");
        // The third reason button is recorded on the server as reportType "3" against the group
        // id.
        ReportActivity report = start(ReportActivity.class, intent(ReportActivity.class, "CONTACT_ID", group, "TYPE", "GROUP_TYRE_GROUP"));
        click(report, R.id.rb_03);
        click(report, R.id.btn_complete);
        waitUntil(report::isFinishing);
        // Keeps the patient's last report; if none matches it stays null and the next assertion
        // throws.
        JsonObject last = null;
        for (JsonObject each : social.reports()) {
            if (each.get("uid").getAsString().equals(me.uid)) {
                last = each;
            }
        }
        assertEquals(group, last.get("toContactId").getAsString());
        assertEquals("3", last.get("reportType").getAsString());
    }
}
