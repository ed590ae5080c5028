/*
 * Drives the settings screen and the screens it opens, end to end, against the stub server from
 * TestSupport. Each test starts logged in through logIn. It moves between screens by taking the
 * intent nextActivity reports and passing it to start. It types and clicks through the shared
 * helpers and uses waitUntil or waitToast for asynchronous results. It then checks the UI text,
 * SharedPreUtil values and the server's records. The user field is read again after the actions,
 * and the assertions expect it to show the server's changes, such as a new phone number or
 * password hash.
 */
package com.brametra.pocketassistedpat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.ui.activity.AboutAppActivity;
import com.brametra.pocketassistedpat.ui.activity.ChangePhoneActivity;
import com.brametra.pocketassistedpat.ui.activity.ChangePwdActivity;
import com.brametra.pocketassistedpat.ui.activity.CompletePwdActivity;
import com.brametra.pocketassistedpat.ui.activity.IdeaActivity;
import com.brametra.pocketassistedpat.ui.activity.LoginActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.SettingActivity;
import com.brametra.pocketassistedpat.util.AppUpdate.UpdateService;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.stubserver.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static com.brametra.pocketassistedpat.AccountsTest.assertOpens;
import static com.brametra.pocketassistedpat.AccountsTest.waitToast;
import static com.brametra.pocketassistedpat.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone, password, cache, about, update check and download, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Key under which the stub server stores the latest version; both update tests set it so the
     * app's check finds their entry.
     */
    private static final String APP_TYPE = "android-kdyz-patient";
    /**
     * Set afresh before every test; the phone and password assertions read it after the server has
     * handled a change.
     */
    private Accounts.User user;

    @Before
    public void logIn() {
        // Runs before each test, so the permission grants are in place before the login and before
        // any screen starts.
        grantStartPermissions();
        user = loggedIn();
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at that lookup.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Download target the update tests expect; the first checks its bytes, the second checks that
     * it is deleted.
     */
    private static File apk() {
        return new File(Environment.getExternalStorageDirectory() + "/AppUpdate/pocketassistedpat.apk");
    }

    @Test
    public void changePhoneBindsTheNewNumberWithItsCode() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals(user.mobile, text(settings, R.id.phone_tv));
        click(settings, R.id.change_phone_ll);
        Intent next = nextActivity(settings);
        assertOpens(ChangePhoneActivity.class, next);

        ChangePhoneActivity change = start(ChangePhoneActivity.class, next);
        String phone = newPhone();
        type(change, R.id.new_phone_number_et, phone);
        click(change, R.id.auth_code_tv);
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // for the new number.
        waitUntil(() -> server().accounts.lastSmsCode(phone) != null);
        String code = server().accounts.lastSmsCode(phone);
        // Picks a code that cannot match the real one: if the real code is "000000" it types
        // "111111", otherwise "000000".
        type(change, R.id.auth_code_et, code.equals("000000") ? "111111" : "000000");
        click(change, R.id.change_sure_btn);
        waitToast("验证码错误");
        // A rejected code must leave the locally stored phone unchanged.
        assertEquals(user.mobile, SharedPreUtil.getPhone());

        type(change, R.id.auth_code_et, code);
        click(change, R.id.change_sure_btn);
        // The screen finishing is the sign that the change succeeded; the server, the preferences
        // and a fresh settings screen must then all show the new number.
        waitUntil(change::isFinishing);
        assertEquals(phone, user.mobile);
        assertEquals(phone, SharedPreUtil.getPhone());
        assertEquals(phone, text(start(SettingActivity.class, new Intent()), R.id.phone_tv));
    }

    @Test
    public void changePasswordThroughTheCodeOfTheStoredPhone() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.change_pwd_ll);
        Intent next = nextActivity(settings);
        assertOpens(ChangePwdActivity.class, next);

        ChangePwdActivity change = start(ChangePwdActivity.class, next);
        // A new number not bound to the user is rejected before the confirm step.
        type(change, R.id.et_phone_number, newPhone());
        click(change, R.id.tv_code);
        waitToast("请输入用户绑定的手机号");

        type(change, R.id.et_phone_number, user.mobile);
        click(change, R.id.tv_code);
        waitToast("发送成功");
        // After the success toast, the code is read straight from the stub server for the stored
        // phone.
        type(change, R.id.et_code, server().accounts.lastSmsCode(user.mobile));
        click(change, R.id.sure);
        next = nextActivity(change);
        assertOpens(CompletePwdActivity.class, next);

        CompletePwdActivity complete = start(CompletePwdActivity.class, next);
        type(complete, R.id.pwd_et, "changed9");
        click(complete, R.id.sure);
        waitUntil(complete::isFinishing);
        // The server keeps only the MD5 of the new password.
        assertEquals(Accounts.md5("changed9"), user.passwordMd5);

        // Logging in with the new password must reach the main screen, which proves the server
        // accepts it.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phone_et, user.mobile);
        type(login, R.id.pwd_et, "changed9");
        click(login, R.id.login_tv);
        assertOpens(MainActivity.class, nextActivity(login));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File cached = new File(app().getCacheDir(), "picture.jpg");
        // Writes 200 × 1024 zero bytes into the cache folder, so the displayed size must be at
        // least 200 KB.
        Files.write(cached.toPath(), new byte[200 * 1024]);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertTrue(text(settings, R.id.cache_tv).endsWith("KB"));
        // Removes the unit suffix before parsing; a value such as "200.0KB" becomes 200.0.
        assertTrue(Double.parseDouble(text(settings, R.id.cache_tv).replace("KB", "")) >= 200);

        click(settings, R.id.clear_ll);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // Clearing only starts after the confirmation dialog's sure button is pressed.
        confirm.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !confirm.isShowing());
        // The emptied size is expected in a different format, "0 kB", than the "KB" suffix checked
        // above.
        assertEquals("0 kB", text(settings, R.id.cache_tv));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.about_ll);
        Intent next = nextActivity(settings);
        assertOpens(AboutAppActivity.class, next);
        AboutAppActivity about = start(AboutAppActivity.class, next);
        assertEquals(app().getString(R.string.app_name), text(about, R.id.tv_about_app_name));
        // The expected label is the version name from the package manager, after the "版本 " prefix.
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals("版本 " + version, text(about, R.id.tv_about_app_version));
    }

    @Test
    public void updateCheckDownloadsTheNewApkAndOffersToInstallIt() throws Exception {
        // FileProvider caches its roots in a static map that Robolectric keeps, built from an earlier test's storage.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the connectivity manager report a connected Wi-Fi network before the check runs.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The payload is 300 KiB of the byte 7, so the final byte comparison cannot pass with an
        // empty or all-zero file.
        byte[] bytes = new byte[300 * 1024];
        Arrays.fill(bytes, (byte) 7);
        server().records.setLatestVersion(APP_TYPE, "9.9", 2, bytes);

        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.check_update_ll);
        // Waits for a dialog that is showing and has the positive button, not just any latest
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_positive).performClick();

        // Clicking only records the service start; the test builds the service and calls
        // startCommand itself, so the download runs here.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // When the download ends, an ACTION_VIEW intent with the APK MIME type must be started
        // from the settings activity.
        Intent install = nextActivity(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(bytes, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void updateCheckOnTheNewestVersionSaysSoAndDropsTheOldApk() throws Exception {
        // The server's latest version is "1.0", which the test expects the app to treat as not
        // newer.
        server().records.setLatestVersion(APP_TYPE, "1.0", 2, new byte[10]);
        apk().getParentFile().mkdirs();
        // Creates an empty file at the download path; the check must delete it.
        new FileOutputStream(apk()).close();

        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.check_update_ll);
        waitToast("当前应用已是最新版本");
        assertFalse(apk().exists());
    }

    @Test
    public void feedbackIsSentFromSettings() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.idea_btn);
        Intent next = nextActivity(settings);
        assertOpens(IdeaActivity.class, next);
        IdeaActivity idea = start(IdeaActivity.class, next);
        type(idea, R.id.idea_et, "希望增加夜间模式");
        click(idea, R.id.submit);
        waitUntil(idea::isFinishing);
        // The server must hold a feedback entry with both this user's uid and the typed content.
        assertTrue(server().records.feedbacks().stream().anyMatch(f ->
                f.get("uid").getAsString().equals(user.uid) && f.get("content").getAsString().equals("希望增加夜间模式")));
    }

    @Test
    public void logoutUploadsRecentChatsClearsTheLoginAndLoginRestoresThem() {
        // The contact id is "ct" plus the uid, so the same row can be found again after logging
        // back in.
        DbUtil.getRecentContactDao().insert(new RecentContact(null, "ct" + user.uid, null, "你好", "1700000000000",
                null, 0, null, "取消置顶", "已读", null, null));
        // Profile values are filled first so that logout's clearing of them can be observed.
        SharedPreUtil.saveHeardIcon("http://127.0.0.1/head.jpg");
        SharedPreUtil.saveUserName("张三");
        SharedPreUtil.saveEsid("sid1");

        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.exit_login);
        assertOpens(LoginActivity.class, nextActivity(settings));
        assertNull(token());
        // After logout the stored uid must read as an empty string.
        assertEquals("", SharedPreUtil.getUid(app(), "com.brametra.pocketassistedpat.login.SP_UID", null));
        assertTrue(android.text.TextUtils.isEmpty(SharedPreUtil.getHeardIcon()));
        assertTrue(android.text.TextUtils.isEmpty(SharedPreUtil.getUserName()));
        assertTrue(android.text.TextUtils.isEmpty(SharedPreUtil.getEsid()));

        // On a device without the old database, logging in again brings the recent chats back.
        deleteAll(new File(app().getDir("Db", Context.MODE_PRIVATE), user.uid));
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phone_et, user.mobile);
        // Logs back in with "pass1234", the password this test expects the account from loggedIn
        // to have.
        type(login, R.id.pwd_et, "pass1234");
        click(login, R.id.login_tv);
        Intent main = nextActivity(login);
        assertOpens(MainActivity.class, main);
        start(MainActivity.class, main);
        // Exactly one matching row must come back, so the restored contact is not duplicated.
        waitUntil(() -> DbUtil.getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq("ct" + user.uid)).count() == 1);
    }

    /**
     * Deletes depth-first, children before their folder. listFiles is null for a plain or missing
     * file, so recursion stops there. The results of delete are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
