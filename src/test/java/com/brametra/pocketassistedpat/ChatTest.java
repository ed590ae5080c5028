/*
 * Robolectric tests of the chat screen for a group that setUp creates on the stub server from
 * DOCTOR and the logged-in user's uid. Each test opens P2PMessageActivity on that group, acts on
 * its views, dialogs or presenter, and checks the rows the list adapter binds, the UpdateChats and
 * RecentContact tables in the local database, or what the stub server recorded. Work that finishes
 * later, such as a stored row going from FAIL to SUCCESS after its upload, is awaited, and reload
 * re-reads rows because earlier reads are cached entities.
 */
package com.brametra.pocketassistedpat;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivityTwo;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.db.UserInfo;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.messageTools.Model.MyMessage;
import com.brametra.pocketassistedpat.messageTools.Utils.AudioRecoderUtils;
import com.brametra.pocketassistedpat.messageTools.Views.ChatInputMessageView;
import com.brametra.pocketassistedpat.model.bean.ShareBean;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.p2p.P2PMessagePresenter;
import com.brametra.pocketassistedpat.ui.activity.BigPhotoViewActivity;
import com.brametra.pocketassistedpat.ui.activity.DoctorInfoActivity;
import com.brametra.pocketassistedpat.ui.activity.GroupDetailsActivity;
import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;
import com.brametra.pocketassistedpat.ui.view.ListImgsSerializable;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.Utils;
import com.brametra.stubserver.Accounts;
import com.brametra.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.models.IMessage;

import static com.brametra.pocketassistedpat.TestSupport.app;
import static com.brametra.pocketassistedpat.TestSupport.click;
import static com.brametra.pocketassistedpat.TestSupport.loggedIn;
import static com.brametra.pocketassistedpat.TestSupport.nextActivity;
import static com.brametra.pocketassistedpat.TestSupport.server;
import static com.brametra.pocketassistedpat.TestSupport.type;
import static com.brametra.pocketassistedpat.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat with a doctor's group — history, sending, resend, copy/delete/recall, opening messages, shares. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The doctor uid that sends messages into the group and that the doctor info screen must
     * receive.
     */
    private static final String DOCTOR = "800001";
    /**
     * Taken from TestSupport once in setUp, so every test and helper here talks to the same
     * server.
     */
    private StubServer server;
    private Accounts.User me;
    /**
     * The group's contact id, passed to the chat as CONTACT_ID and used to filter stored rows by
     * contact.
     */
    private String group;

    @Before
    public void setUp() {
        TestSupport.grantStartPermissions();
        // Image-read permission is granted in addition to the start permissions before any chat
        // opens.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        me = loggedIn();
        server = server();
        group = server.social.createGroup(DOCTOR, "糖友群", me.uid);
    }

    /**
     * Each call starts a new chat activity on the same group, so a second call in a test sees
     * whatever the first instance stored.
     */
    private P2PMessageActivity open() {
        Intent intent = new Intent(app(), P2PMessageActivity.class);
        intent.putExtra("CONTACT_ID", group);
        intent.putExtra("NAME", "糖友群");
        return TestSupport.start(P2PMessageActivity.class, intent);
    }

    private static RecyclerView.Adapter list(P2PMessageActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.msg_list)).getAdapter();
    }

    /** The row the chat shows at a position (0 = newest), bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(P2PMessageActivity chat, int position) {
        RecyclerView rv = (RecyclerView) chat.findViewById(R.id.msg_list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A fresh holder is created for the item's view type on every call, so the returned view
        // reflects the adapter's current data even for rows that are not laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of the chat's text rows, newest first. */
    private static List<String> texts(P2PMessageActivity chat) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(chat).getItemCount(); i++) {
            View row = row(chat, i);
            // Rows without the text view, such as voice, pictures or notices, are skipped, so only
            // text messages are collected.
            if (row.findViewById(R.id.tv_msgitem_message) != null) {
                texts.add(text(row, R.id.tv_msgitem_message));
            }
        }
        return texts;
    }

    private static List<String> messages(int from, int to) {
        List<String> texts = new ArrayList<>();
        // Counts down inclusively to match the chat's newest-first order: messages(12, 4) gives
        // 消息12, 消息11 … 消息4, nine items; a from below to gives an empty list.
        for (int i = from; i >= to; i--) {
            texts.add("消息" + i);
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static UpdateChats stored(String contentType) {
        List<UpdateChats> rows = DbUtil.getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.ContentType.eq(contentType))
                .orderDesc(UpdateChatsDao.Properties.Id).list();
        // Returns the newest stored row of that content type by highest id, or null when none is
        // stored.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static UpdateChats reload(UpdateChats row) {
        // detachAll clears the DAO's identity scope, so the query returns the row as it now is in
        // the database rather than the entity object read earlier.
        DbUtil.getUpdateChatsDao().detachAll();
        return DbUtil.getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.MessageId.eq(row.getMessageId())).unique();
    }

    private static void sendText(P2PMessageActivity chat, String text) {
        type(chat, R.id.etContent, text);
        click(chat, R.id.btnSend);
    }

    private static TextView dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Buttons are always taken from the latest dialog, which must still be showing when they
        // are looked up.
        assertTrue(dialog.isShowing());
        return (TextView) dialog.findViewById(id);
    }

    private static File picture(String name) throws IOException {
        // The picture is written to the public Pictures directory, where the picker's grid lists
        // it by absolute path.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void openingFetchesHistoryStoresItAndPagesOlderMessages() {
        // Twelve texts 消息1 to 消息12 are sent first, so the voice sent afterwards is the newest
        // message.
        for (int i = 1; i <= 12; i++) {
            server.social.sendText(DOCTOR, group, "消息" + i);
        }
        byte[] voice = {1, 2, 3, 4};
        server.social.sendFile(DOCTOR, group, "5003", "v.amr", voice, 3);
        // A recent-contact entry for the group marked 未读 is seeded; opening the chat must set its
        // count to 0 and mark it 已读.
        DbUtil.getRecentContactDao().insert(new RecentContact(null, group, DOCTOR, "消息12", "1", "5001", 3, "", "", "未读", "", ""));

        P2PMessageActivity chat = open();
        RecentContact recent = DbUtil.getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(group)).unique();
        assertEquals(0, recent.getMsg_count());
        assertEquals("已读", recent.getIsRead());

        // The newest page (the voice and 消息12..消息4) is fetched; texts are shown newest first.
        waitUntil(() -> texts(chat).size() >= 9);
        // The wait only guarantees at least nine texts, so just the first nine are compared.
        assertEquals(messages(12, 4), texts(chat).subList(0, 9));
        // The voice is stored once its file is downloaded.
        waitUntil(() -> stored("5003") != null);
        // The downloaded file must hold exactly the four bytes the doctor sent.
        assertArrayEquals(voice, readFile(stored("5003").getImageOrVoicePath()));
        // Scrolled up to the oldest: nothing older is stored locally, so the server gives the page before 消息4.
        ((RecyclerView) chat.findViewById(R.id.msg_list)).scrollToPosition(list(chat).getItemCount() - 1);
        waitUntil(() -> texts(chat).size() == 12);
        assertEquals(messages(12, 1), texts(chat));
        // Thirteen rows are stored for the group: the twelve texts plus the voice.
        assertEquals(13, DbUtil.getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.ContactId.eq(group)).count());

        // Reopened, the chat reads the 10 newest local rows (the voice first), then older local rows.
        P2PMessageActivity again = open();
        // Only ten rows are read locally on open, though thirteen are stored.
        assertEquals(10, list(again).getItemCount());
        // Position 0 is the newest row, the voice.
        assertNotNull(row(again, 0).findViewById(R.id.ll_msgitem_voice));
        assertEquals(messages(12, 4), texts(again));
        ((RecyclerView) again.findViewById(R.id.msg_list)).scrollToPosition(9);
        waitUntil(() -> list(again).getItemCount() == 13);
        assertEquals(messages(12, 1), texts(again));

        // A group chat has the details entry.
        click(again, R.id.tv_more);
        Intent details = nextActivity(again);
        assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen must receive the same group id that opened the chat.
        assertEquals(group, details.getStringExtra("CONTACT_ID"));
    }

    private static byte[] readFile(String path) {
        try {
            return java.nio.file.Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void sendingTextShowsSendingThenSentAndStoresIt() {
        P2PMessageActivity chat = open();
        sendText(chat, "医生您好");
        // Right after tapping send, the row shows the text with its progress bar, and the stored
        // row already exists with status FAIL until the server confirms.
        View sending = row(chat, 0);
        assertEquals("医生您好", text(sending, R.id.tv_msgitem_message));
        assertTrue(shown(sending, R.id.pb_msgitem_sending));
        UpdateChats row = stored("5001");
        assertEquals("FAIL", row.getIsSuccess());

        // The row must be re-read on each poll, since the entity from stored() keeps its old
        // status.
        waitUntil(() -> "SUCCESS".equals(reload(row).getIsSuccess()));
        View sent = row(chat, 0);
        Drawable avatar = ((ImageView) sent.findViewById(R.id.iv_msgitem_avatar)).getDrawable();
        // In this group chat the sent row's avatar drawable must come from the group_doctor
        // mipmap.
        assertEquals(R.mipmap.group_doctor, shadowOf(avatar).getCreatedFromResId());
        assertFalse(shown(sent, R.id.pb_msgitem_sending));
        assertFalse(shown(sent, R.id.ib_msgitem_resend));
        // The chat id is only known once the send succeeds, and the server's chat with that id
        // must hold the sent text.
        String chatId = reload(row).getChatId();
        assertEquals("医生您好", server.social.chat(chatId).get("content").getAsString());
        RecentContact recent = DbUtil.getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(group)).unique();
        // The recent-contact entry's outline is updated to the last sent text.
        assertEquals("医生您好", recent.getOutline());
    }

    @Test
    public void sendFailsWhileServerIsDownThenResendSucceeds() throws IOException {
        P2PMessageActivity chat = open();
        // The saved address is restored in the finally block, so the resend and later tests reach
        // the server again even if the wait fails.
        String address = System.getProperty("pocket.server");
        int closedPort;
        // Binds a free port and closes it at once, leaving an address where most likely nothing
        // listens, so the send fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("pocket.server", "http://127.0.0.1:" + closedPort + "/");
        try {
            sendText(chat, "在吗");
            // Failure shows as the resend button on the newest row.
            waitUntil(() -> shown(row(chat, 0), R.id.ib_msgitem_resend));
        } finally {
            System.setProperty("pocket.server", address);
        }
        UpdateChats row = stored("5001");
        assertEquals("FAIL", row.getIsSuccess());

        // Tapped after the address is restored, so the resend reaches the server.
        row(chat, 0).findViewById(R.id.ib_msgitem_resend).performClick();
        waitUntil(() -> "SUCCESS".equals(reload(row).getIsSuccess()));
        assertFalse(shown(row(chat, 0), R.id.ib_msgitem_resend));
        assertEquals("在吗", server.social.chat(reload(row).getChatId()).get("content").getAsString());
    }

    @Test
    public void voiceShortPressIsRefusedSlideOffCancelsAndARecordingIsUploaded() throws Exception {
        P2PMessageActivity chat = open();
        View talk = chat.findViewById(R.id.btnAudio);
        // A quick press and release: under one second, refused.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        // Slid off the button before release: cancelled, nothing shown.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moving to y = -500, far above the button, before release cancels the recording.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, -500, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, -500, 0));
        // Neither gesture may add a row to the chat.
        assertEquals(0, list(chat).getItemCount());

        // Robolectric's MediaRecorder records nothing: the recorder reports a 2.5 s file we write.
        ChatInputMessageView input = (ChatInputMessageView) chat.findViewById(R.id.chat_input);
        // The recorder and its listener are private, so both are read by reflection and onStop is
        // called as the recorder would call it, with the file path and 2500 ms.
        AudioRecoderUtils recorder = (AudioRecoderUtils) field(input, "mAudioRecoderUtils");
        AudioRecoderUtils.OnAudioStatusUpdateListener listener =
                (AudioRecoderUtils.OnAudioStatusUpdateListener) field(recorder, "audioStatusUpdateListener");
        File file = new File(chat.getFilesDir(), "voice/test.amr");
        file.getParentFile().mkdirs();
        byte[] data = {9, 8, 7, 6, 5};
        java.nio.file.Files.write(file.toPath(), data);
        listener.onStop(file.getAbsolutePath(), 2500);

        assertEquals(1, list(chat).getItemCount());
        UpdateChats row = stored("5003");
        assertEquals(file.getAbsolutePath(), row.getImageOrVoicePath());
        // The length is stored as text in milliseconds, so 2500 ms becomes "2500".
        assertEquals("2500", row.getLength());
        waitUntil(() -> "SUCCESS".equals(reload(row).getIsSuccess()));
        String res = reload(row).getImageOrVoiceRes();
        // The uploaded bytes must match the five written, and the stored md5 must equal the one
        // the server keeps under resources, key 0.
        assertArrayEquals(data, server.file(res));
        assertEquals(server.social.chat(reload(row).getChatId()).getAsJsonObject("resources")
                .getAsJsonObject("0").get("md5").getAsString(), reload(row).getMd5());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Intent pickPictures(P2PMessageActivity chat, boolean original, File... files) {
        click(chat, R.id.ivImg);
        Intent pick = nextActivity(chat);
        assertEquals(BoxingActivityTwo.class.getName(), pick.getComponent().getClassName());
        BoxingActivityTwo picker = TestSupport.start(BoxingActivityTwo.class, pick);
        // find returns the first match in depth-first order, so the first GridView and first
        // CheckBox in the picker's window are the ones used.
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        CheckBox originalBox = find(picker.getWindow().getDecorView(), CheckBox.class);
        originalBox.setChecked(original);
        // Each file is matched by absolute path against every grid item; a file the grid does not
        // list is simply not selected.
        for (File file : files) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((BaseMedia) grid.getAdapter().getItem(i)).getPath().equals(file.getAbsolutePath())) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        // Matched by prefix, so a label such as 完成 followed by more text still matches.
        findText(picker.getWindow().getDecorView(), "完成").performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker's result is delivered to the chat against the same request intent it was
        // started with.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, result);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself if it matches, else the first match among its
        // children in child order, else null.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String prefix) {
        // Same depth-first order as find, but a TextView matches when its text starts with the
        // prefix.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void picturesArePickedShownStoredAndUploaded() throws IOException {
        File a = picture("a.jpg");
        File b = picture("b.jpg");
        P2PMessageActivity chat = open();
        pickPictures(chat, false, a, b);

        // Two picked files give two rows and two stored picture rows.
        assertEquals(2, list(chat).getItemCount());
        assertEquals(2, DbUtil.getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.ContentType.eq("5002")).count());
        UpdateChats row = stored("5002");
        // Compressed into the cache folder, and that copy is uploaded.
        assertTrue(row.getImageOrVoicePath().startsWith(SharedPreUtil.originalImgDir));
        waitUntil(() -> "SUCCESS".equals(reload(row).getIsSuccess()));
        String res = reload(row).getImageOrVoiceRes();
        // The stored resource is an address on the stub server, and its bytes must equal the
        // compressed copy, not the source picture.
        assertTrue(res.startsWith(server.baseUrl()));
        assertArrayEquals(readFile(row.getImageOrVoicePath()), server.file(res));

        // With "原图" ticked in the picker the chat sends the picked file itself.
        pickPictures(chat, true, a);
        // A third row is added for the single original picture.
        assertEquals(3, list(chat).getItemCount());
        UpdateChats original = stored("5002");
        assertEquals(a.getAbsolutePath(), original.getImageOrVoicePath());
        waitUntil(() -> "SUCCESS".equals(reload(original).getIsSuccess()));
        assertArrayEquals(readFile(a.getAbsolutePath()), server.file(reload(original).getImageOrVoiceRes()));
    }

    @Test
    public void longPressCopiesDeletesAndRecallsOwnText() {
        P2PMessageActivity chat = open();
        sendText(chat, "第一条");
        sendText(chat, "第二条");
        UpdateChats second = stored("5001");
        // The count is over all stored rows, not only this group's; both sends must reach SUCCESS
        // before the long-press.
        waitUntil(() -> DbUtil.getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.IsSuccess.eq("SUCCESS")).count() == 2);

        // Position 0 is the newest text, 第二条; tv_1 in its dialog copies it to the clipboard.
        row(chat, 0).findViewById(R.id.tv_msgitem_message).performLongClick();
        dialogButton(R.id.tv_1).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第二条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Recall the newest: the server drops it and the chat leaves a notice.
        String chatId = reload(second).getChatId();
        row(chat, 0).findViewById(R.id.tv_msgitem_message).performLongClick();
        // Recall (tv_2) is offered for an own text sent moments ago.
        assertEquals(View.VISIBLE, dialogButton(R.id.tv_2).getVisibility());
        dialogButton(R.id.tv_2).performClick();
        // The recall leaves a notice row stored under 10002, and the recalled message's own row is
        // removed by its chat id.
        waitUntil(() -> stored("10002") != null);
        assertEquals("你撤回了一条消息", stored("10002").getOutline());
        assertNull(DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatId)).unique());
        assertEquals("你撤回了一条消息", text(row(chat, 0), R.id.tv_msgitem_custom));
        // A second recall of the same chat id must be refused by the server with 该消息不存在, showing
        // the message is gone there too.
        assertEquals("该消息不存在", recallRefusal(chatId));

        // Delete the other one locally.
        row(chat, 1).findViewById(R.id.tv_msgitem_message).performLongClick();
        // After local deletion only the recall notice remains in the list, and no text row stays
        // stored.
        dialogButton(R.id.tv_del).performClick();
        assertEquals(1, list(chat).getItemCount());
        assertEquals(0, DbUtil.getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.ContentType.eq("5001")).count());
    }

    /**
     * Returns null when the server accepts the recall, or the server's failure message when it
     * refuses.
     */
    private String recallRefusal(String chatId) {
        try {
            server.social.recall(me.uid, chatId);
            return null;
        } catch (StubServer.Failure e) {
            return e.getMessage();
        }
    }

    @Test
    public void recallIsOnlyOfferedWithinTwoMinutes() {
        // Three minutes ago, past the two-minute limit named by the test.
        String old = String.valueOf(System.currentTimeMillis() - 3 * 60 * 1000);
        // Inserted straight into the database with status SUCCESS, so the chat shows it without
        // any server history.
        DbUtil.getUpdateChatsDao().insert(new UpdateChats(null, "m-old", "c-old", group, old, "0", me.uid,
                "5001", "旧消息", "旧消息", null, null, null, null, "SUCCESS", "", "", ""));
        P2PMessageActivity chat = open();
        waitUntil(() -> list(chat).getItemCount() == 1);
        row(chat, 0).findViewById(R.id.tv_msgitem_message).performLongClick();
        // Copy stays visible while recall is hidden for the old message.
        assertEquals(View.VISIBLE, dialogButton(R.id.tv_1).getVisibility());
        assertEquals(View.GONE, dialogButton(R.id.tv_2).getVisibility());
    }

    @Test
    public void imagesOpenTheGalleryAndAvatarsTheDoctor() {
        byte[] jpg = {1, 1, 1};
        // x.jpg is sent before y.jpg, so the list shows y.jpg at position 0 and x.jpg at position
        // 1.
        server.social.sendFile(DOCTOR, group, "5002", "x.jpg", jpg, 0);
        server.social.sendFile(DOCTOR, group, "5002", "y.jpg", jpg, 0);
        UserInfo doctor = new UserInfo();
        // A local UserInfo with user type 2 is stored for the doctor before the chat opens.
        doctor.setUid(DOCTOR);
        doctor.setUserType(2);
        DbUtil.getUserInfoDao().insert(doctor);
        P2PMessageActivity chat = open();
        waitUntil(() -> list(chat).getItemCount() == 2);

        row(chat, 1).findViewById(R.id.iv_msgitem_photo).performClick();
        Intent gallery = nextActivity(chat);
        assertEquals(BigPhotoViewActivity.class.getName(), gallery.getComponent().getClassName());
        ListImgsSerializable images = (ListImgsSerializable) gallery.getSerializableExtra("ListImgsSerializable");
        assertEquals(2, images.getStringList().size());
        // Tapping the older picture at row 1 opens the gallery with both images in row order and
        // position 1, which must be x.jpg.
        assertEquals(1, gallery.getIntExtra("position", -1));
        assertTrue(images.getStringList().get(1).endsWith("x.jpg"));
        // Starting the gallery from that intent checks that it opens with these extras.
        TestSupport.start(BigPhotoViewActivity.class, gallery);

        // Tapping the avatar on the doctor's newest row opens the doctor info screen for DOCTOR.
        row(chat, 0).findViewById(R.id.iv_msgitem_avatar).performClick();
        Intent info = nextActivity(chat);
        assertEquals(DoctorInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(DOCTOR, info.getStringExtra("uid"));
    }

    @Test
    public void aShareIsSentAsACardThatOpensItsLink() throws IOException {
        P2PMessageActivity chat = open();
        // The share is parsed from JSON holding only a title and a link.
        ShareBean share = Utils.parseJsonWithGson(
                "{\"title\":\"控糖饮食指南\",\"link\":\"https://example.org/article?id=7\"}", ShareBean.class);
        File image = picture("share.jpg");
        MyMessage message = new MyMessage(share.getTitle(), IMessage.MessageType.SEND_LOCATION);
        // sendShare is called on a new presenter built with the chat as both arguments, bypassing
        // the chat's own UI; the share row is stored under 5011.
        new P2PMessagePresenter(chat, chat).sendShare(share, group, image.getAbsolutePath(), message, "m-share", me.uid);
        UpdateChats row = stored("5011");
        waitUntil(() -> "SUCCESS".equals(reload(row).getIsSuccess()));
        String chatId = reload(row).getChatId();
        // The server's chat content must contain the title, and the share image must have been
        // uploaded.
        assertTrue(server.social.chat(chatId).get("content").getAsString().contains("控糖饮食指南"));
        assertNotNull(server.file(reload(row).getImageOrVoiceRes()));

        // A new chat instance must rebuild the card from the stored row.
        P2PMessageActivity again = open();
        waitUntil(() -> list(again).getItemCount() == 1);
        View card = row(again, 0);
        assertEquals("控糖饮食指南", text(card, R.id.tv_msgitem_share_title));
        card.findViewById(R.id.ll_msgitem_share).performClick();
        Intent web = nextActivity(again);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Checked with startsWith, so the opened address may carry more after the share's link.
        assertTrue(web.getStringExtra("WEB_URL").startsWith("https://example.org/article?id=7"));
    }
}
