/*
 * Robolectric tests that start MainActivity against the stub server and check its tabs, its
 * start-up work, the forced logout and the update check. Each test seeds a logged-in patient
 * through patient(), starts the screen with main(), then drives it with clicks and EventBus posts.
 * It then reads back views, stored preferences, greenDAO rows, started intents and shown dialogs.
 * main() keeps the current controller, so a second start in the same test tears down the first,
 * and shown() polls for dialogs that only appear after a server reply. The update tests publish a
 * version on the server through checkUpdate() before the screen starts.
 */
package com.brametra.pocketassistedpat;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UserInfoDao;
import com.brametra.pocketassistedpat.model.bean.AssistantMsgEvent;
import com.brametra.pocketassistedpat.model.bean.DownLineEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.bean.WebShopActivityBackEvent;
import com.brametra.pocketassistedpat.ui.activity.LoginActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.WebShopActivity;
import com.brametra.pocketassistedpat.ui.adapter.MyFragmentAdapter;
import com.brametra.pocketassistedpat.ui.fragment.ContactFragment;
import com.brametra.pocketassistedpat.ui.fragment.MessageFragment;
import com.brametra.pocketassistedpat.ui.fragment.MineFragment;
import com.brametra.pocketassistedpat.ui.view.CommonDialog;
import com.brametra.pocketassistedpat.ui.view.CommonDialogTwo;
import com.brametra.pocketassistedpat.ui.view.DownLineDialog;
import com.brametra.pocketassistedpat.util.AppUpdate.AppUpdateLmp;
import com.brametra.pocketassistedpat.util.AppUpdate.MainUpdateService;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.stubserver.Accounts;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.brametra.pocketassistedpat.TestSupport.app;
import static com.brametra.pocketassistedpat.TestSupport.nextActivity;
import static com.brametra.pocketassistedpat.TestSupport.server;
import static com.brametra.pocketassistedpat.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, the work done on start, forced logout and the app update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Key under which checkUpdate publishes the latest version on the server; the expected browser
     * download URL ends with it too.
     */
    private static final String APP_TYPE = "android-kdyz-patient";

    @Before
    public void setUp() {
        TestSupport.grantStartPermissions();
    }

    /**
     * Controller of the screen main() built last; JUnit creates a new instance per test, so it is
     * null at the start of each test and only a second main() call in the same test tears anything
     * down.
     */
    private ActivityController<MainActivity> current;

    /** Lets the replies still on their way and the delayed dialog dismissals land in this test. */
    @After
    public void settle() {
        // The condition depends only on the clock, so the wait lasts about one second whatever the
        // app does, and whatever runs while waitUntil polls gets that long to finish.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Starts the main screen, closing the one started before in this test. */
    private MainActivity main(Intent intent) {
        if (current != null) {
            // Dialogs are dismissed before the old activity is destroyed, so none of the old
            // screen's dialogs is still showing when shown() searches after the restart.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            current.pause().stop().destroy();
            // Runs the tasks the teardown posted now, before the new screen starts.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // Clears Robolectric's list of shown dialogs, so later lookups only see dialogs opened
        // after this point.
        ShadowDialog.reset();
        // setup() drives the activity through create, start and resume, so the start-up work
        // begins here; a null intent is a plain launch.
        current = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return current.get();
    }

    /** Waits for a dialog of the given kind to be shown. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // A one-element array because the lambda may only capture effectively final locals; the
        // loop does not stop at the first match, so the last showing dialog of the type in the
        // list is the one returned, which the update test relies on when a second CommonDialog
        // follows the first.
        final Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** A logged-in patient whose own record has a name (or the main screen sends them to complete it). */
    private static Accounts.User patient() {
        Accounts.User user = TestSupport.loggedIn();
        user.profile.addProperty("name", "陈静");
        return user;
    }

    /**
     * The dot is child 1 of the first child of tab 0, the messages tab; the lookup follows the tab
     * layout's nesting and breaks if that layout changes.
     */
    private static View redDot(MainActivity main) {
        ViewGroup tab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_tab_layout)).getChildAt(0);
        return ((ViewGroup) tab.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void tabsSwitchPagesOpenTheShopAndShowTheRedDot() {
        patient();
        MainActivity main = main(null);
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.ll_tab_layout);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Four tabs, but only pages 0, 1 and 3 are checked as fragments, because tab 2 opens
        // WebShopActivity instead of turning the pager.
        assertEquals(4, bar.getChildCount());
        assertEquals("我的", ((TextView) ((ViewGroup) bar.getChildAt(3)).getChildAt(1)).getText().toString());
        MyFragmentAdapter adapter = (MyFragmentAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof MessageFragment);
        assertTrue(adapter.getItem(1) instanceof ContactFragment);
        assertTrue(adapter.getItem(3) instanceof MineFragment);

        bar.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        bar.getChildAt(2).performClick();
        assertEquals(WebShopActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        // Returning from the shop with this event turns the pager back to page 0, even though page
        // 3 was showing before.
        EventBus.getDefault().post(new WebShopActivityBackEvent(true));
        assertEquals(0, pager.getCurrentItem());

        // The dot follows unread rows; the assistant's unread count lights it too.
        assertEquals(View.GONE, redDot(main).getVisibility());
        EventBus.getDefault().post(new AssistantMsgEvent(2, true));
        assertEquals(View.VISIBLE, redDot(main).getVisibility());
        // UpdateEvent recomputes the dot from the stored rows alone, so with no unread row it
        // hides again despite the assistant count of 2 posted just before.
        EventBus.getDefault().post(new UpdateEvent(true, true, ""));
        assertEquals(View.GONE, redDot(main).getVisibility());
        // An unread ("未读") row now exists, so the next UpdateEvent shows the dot.
        DbUtil.getRecentContactDao().insert(new RecentContact(null, "dp1", "800001", "你好", "1500000000000",
                "5001", 1, "", "取消置顶", "未读", "", ""));
        EventBus.getDefault().post(new UpdateEvent(true, true, ""));
        assertEquals(View.VISIBLE, redDot(main).getVisibility());

        // The first back press keeps the screen open and only the second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startUploadsTheRecentChatsFetchesThemBackAndSignsInTheShop() {
        Accounts.User user = patient();
        // Stored version 15 before start; the start-up work is expected to move it to 16.
        SharedPreUtil.saveDbVersions(app(), 15);
        RecentContactDao recent = DbUtil.getRecentContactDao();
        // A pinned, unread row with two messages, which the second half expects back from the
        // server after the local table is wiped.
        recent.insert(new RecentContact(null, "dp77", "800001", "明天复查", "1500000000000", "5001", 2, "",
                "置顶聊天", "未读", "", ""));
        // A command waiting on the server is fetched and confirmed by the start-up sync.
        server().social.queueCommand(user.uid, 12101, "800001", "停诊", null);

        main(null);
        // Besides the version step, the start-up leaves the two rows and the named user row
        // checked next.
        assertEquals(16, SharedPreUtil.getDbVersions());
        assertNotNull(recent.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000000")).unique());
        assertNotNull(recent.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("rb00000000000001")).unique());
        assertEquals("口袋医助", DbUtil.getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.Uid.eq("ad00000000000001")).unique().getName());
        // These finish asynchronously: the shop sign-in stores the patient's uid as euid, and the
        // queued command counts as confirmed once the server's pending list for the user is empty.
        waitUntil(() -> user.uid.equals(SharedPreUtil.getEuid()) && server().social.pending(user.uid).isEmpty());
        assertNotNull(SharedPreUtil.getEsid());

        // On a device with no local list, the one uploaded above comes back from the server.
        recent.deleteAll();
        main(null);
        // The refill arrives after a server reply, so the row is polled for before its fields are
        // read.
        waitUntil(() -> recent.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("dp77")).unique() != null);
        RecentContact back = recent.queryBuilder().where(RecentContactDao.Properties.ContactId.eq("dp77")).unique();
        // Outline and time match the row inserted at the top, so the first start uploaded both
        // fields.
        assertEquals("明天复查", back.getOutline());
        assertEquals("1500000000000", back.getCreatTime());
    }

    @Test
    public void anExpiredLoginLeadsBackToLogin() {
        patient();
        // The token is expired on the server before the screen starts, so the start-up request
        // meets a dead login.
        server().accounts.expire(TestSupport.token());
        MainActivity main = main(null);
        assertEquals(LoginActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        // The screen finishes itself rather than staying under the login screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDownLineDialogClearsTheLogin() {
        patient();
        MainActivity main = main(null);
        // Waits until the start-up sign-in has stored euid, so that work has finished before the
        // logout clears what it stored.
        waitUntil(() -> SharedPreUtil.getEuid() != null);
        EventBus.getDefault().post(new DownLineEvent(true));
        Dialog dialog = shown(DownLineDialog.class);
        // This button logs out: afterwards the token is empty, the uid blank and esid null.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("", TestSupport.token());
        assertTrue(android.text.TextUtils.isEmpty(SharedPreUtil.getUid()));
        assertNull(SharedPreUtil.getEsid());
        assertEquals(LoginActivity.class.getName(), nextActivity(main).getComponent().getClassName());
    }

    /** The main screen started from LoadingActivity, after the server published a version. */
    private MainActivity checkUpdate(String version, int status, byte[] apk) {
        patient();
        // Sets the stub server's latest version for APP_TYPE; a null apk means there is no file to
        // download.
        server().records.setLatestVersion(APP_TYPE, version, status, apk);
        return main(new Intent(app(), MainActivity.class).putExtra("appKey", "appKey"));
    }

    @Test
    public void statusThreeAsksWithAWayOut() {
        // A newer version 1.1 with status 3 gives an optional prompt: the negative button closes
        // it and no download service is started.
        checkUpdate("1.1", 3, new byte[]{1});
        Dialog dialog = shown(CommonDialog.class);
        assertEquals("发现新版本，请及时更新", ((TextView) dialog.findViewById(R.id.tv_common_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_common_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void statusFiveForcesTheUpdate() {
        // Status 5 uses CommonDialogTwo with the negative button hidden, so the update cannot be
        // declined.
        checkUpdate("1.1", 5, new byte[]{1});
        Dialog dialog = shown(CommonDialogTwo.class);
        assertEquals("当前为无效版本，请马上更新", ((TextView) dialog.findViewById(R.id.tv_common_dialog_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_common_dialog_negative).getVisibility());
    }

    @Test
    public void theSameVersionShowsNothing() {
        // Version 1.0 matches the installed one, so even status 4 shows no prompt.
        checkUpdate("1.0", 4, new byte[]{1});
        // An absence cannot be waited for, so settle() runs first to give the version reply time
        // to land before the dialogs are checked.
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof CommonDialog || dialog instanceof CommonDialogTwo);
        }
    }

    @Test
    public void withoutAnApkTheDownloadPageOpensInTheBrowser() {
        // Without an APK on the server the screen opens the download page with ACTION_VIEW on
        // baseUrl + "app/" + APP_TYPE.
        MainActivity main = checkUpdate("1.1", 4, null);
        Intent browser = nextActivity(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server().baseUrl() + "app/" + APP_TYPE, browser.getDataString());
    }

    @Test
    public void acceptingTheUpdateDownloadsTheApkAndOffersItForInstalling() throws Exception {
        // Robolectric keeps statics between tests but gives each one its own storage; a device
        // computes this path afresh in each process.
        AppUpdateLmp.apkPath = Environment.getExternalStorageDirectory() + "/AppUpdate/pocketassisteddoc.apk";
        // Likewise FileProvider caches its roots (built from an earlier test's storage) in a static map.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // 300000 bytes in a repeating pattern (the cast wraps: i = 257 gives 1, i = 128 gives
        // -128), so a dropped or misplaced chunk of the download changes the file comparison.
        byte[] apk = new byte[300000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // Status 2 with a newer version shows a CommonDialog whose positive button leads to the
        // download.
        MainActivity main = checkUpdate("2.0", 2, apk);
        Dialog update = shown(CommonDialog.class);
        update.findViewById(R.id.tv_common_dialog_positive).performClick();
        // On a mobile network the user confirms once more.
        Dialog network = shown(CommonDialog.class);
        assertNotSame(update, network);
        assertEquals("当前是移动网络，是否继续下载",
                ((TextView) network.findViewById(R.id.tv_common_dialog_message)).getText().toString());
        network.findViewById(R.id.tv_common_dialog_positive).performClick();

        // Robolectric only records the service start, so the test builds and runs
        // MainUpdateService itself from the recorded intent.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(MainUpdateService.class.getName(), service.getComponent().getClassName());
        Failures failures = new Failures();
        // Registered before the service runs, so exceptions thrown by event handlers during the
        // download arrive here as SubscriberExceptionEvent.
        EventBus.getDefault().register(failures);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MainUpdateService.class, service).create().startCommand(0, 1);
        File file = new File(AppUpdateLmp.apkPath);
        Intent install = nextActivity(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The stored file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("content://com.gdyishenghuo.pocketassisteddoc.file.provider/external/AppUpdate/pocketassisteddoc.apk",
                install.getDataString());
        // Every progress event was shown (the last one offers the file too), and so is the notification.
        assertTrue(failures.events.isEmpty() ? "" : failures.events.get(0).throwable.toString(), failures.events.isEmpty());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the download.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Collects the failures of event handlers. */
    public static class Failures {
        final List<SubscriberExceptionEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            events.add(event);
        }
    }
}
