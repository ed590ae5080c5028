/*
 * Robolectric tests that drive the account screens through their views against the stub server
 * reached through TestSupport. After each action they check what the server recorded, what
 * SharedPreUtil now holds, and which activity or service was started next. SMS codes are read back
 * from the server's account records rather than typed from a fixed value. WeChat sign-in is
 * exercised by calling WXEntryActivity.onResp directly with a code the server issues for an open
 * id, which skips the WeChat app entirely.
 */
package com.brametra.pocketassistedpat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.brametra.pocketassistedpat.ui.activity.CompleteMaterialActivity;
import com.brametra.pocketassistedpat.ui.activity.LoginActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.RegisterActivity;
import com.brametra.pocketassistedpat.ui.activity.ResetPwdActivity;
import com.brametra.pocketassistedpat.ui.activity.VerifyTelNumberActivity;
import com.brametra.pocketassistedpat.util.ClipImage.ClipeImageHeaderActivity;
import com.brametra.pocketassistedpat.service.InitDataService;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.webSocketservice.SyncService;
import com.brametra.pocketassistedpat.wxapi.WXEntryActivity;
import com.brametra.stubserver.Accounts;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.brametra.pocketassistedpat.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, complete the profile, forgot password, WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs before each test, so every screen below is started with the permissions TestSupport
     * grants already in place.
     */
    @Before
    public void permissions() {
        grantStartPermissions();
    }

    /**
     * Passes only once the most recent toast has exactly this text; an older toast that has since
     * been replaced does not count.
     */
    static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Compares class names taken from the intent's component, so an implicit intent with no
     * component ends the test with a NullPointerException rather than a plain assertion failure.
     */
    static void assertOpens(Class<? extends Activity> expected, Intent next) {
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /**
     * Fills both fields and taps the login button, then returns at once without waiting. Callers
     * read the outcome through nextActivity or a toast.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phone_et, phone);
        type(login, R.id.pwd_et, password);
        click(login, R.id.login_tv);
        return login;
    }

    /** Waits for the SMS the server sent to the phone and types it. */
    private static String typeSmsCode(Activity activity, int field, String phone) {
        // The wait covers the delay between tapping the send-code button and the server recording
        // a code; null means none has been recorded for the phone yet.
        waitUntil(() -> server().accounts.lastSmsCode(phone) != null);
        String code = server().accounts.lastSmsCode(phone);
        type(activity, field, code);
        return code;
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() {
        Accounts.User user = server().accounts.addPatient(newPhone(), "secret12");
        LoginActivity login = login(user.mobile, "secret12");
        assertOpens(MainActivity.class, nextActivity(login));
        assertEquals(user.uid, SharedPreUtil.getUid());
        assertEquals(user.mobile, SharedPreUtil.getPhone());
        assertNotNull(token());
        // The count itself is ignored. The next line expects the per-user database file to exist
        // after this call, e.g. for uid 42 the path 42/e_life.db inside the private Db directory.
        DbUtil.getRecentContactDao().count();
        assertTrue(new File(app().getDir("Db", Context.MODE_PRIVATE), user.uid + "/e_life.db").exists());
        ArrayList<String> services = new ArrayList<>();
        // Drains the queue of started services: getNextStartedService returns null once it is
        // empty, so the loop collects every service started since the test began, in order.
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(SyncService.class.getName()));
        assertTrue(services.contains(InitDataService.class.getName()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldIsRefused() {
        Accounts.User user = server().accounts.addPatient(newPhone(), "secret12");
        LoginActivity login = login(user.mobile, "wrong999");
        // The expected text is the server's error message with "--" and its error code appended.
        waitToast("用户名或密码错误--1002");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, token());

        // With the password cleared, the login button must be disabled, so an empty field cannot
        // be submitted at all.
        type(login, R.id.pwd_et, "");
        assertFalse(login.findViewById(R.id.login_tv).isEnabled());
    }

    @Test
    public void registerWithTheSmsCodeOpensCompleteMaterial() {
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.phone_et, phone);
        click(register, R.id.msg_code_tv);
        String code = typeSmsCode(register, R.id.code_et, phone);
        // Waits until the send-code button no longer reads 获取验证码, i.e. its label has changed after
        // the code was requested.
        waitUntil(() -> !"获取验证码".equals(((android.widget.TextView) register.findViewById(R.id.msg_code_tv)).getText().toString()));

        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it can
        // never match by chance; a real code of 000000 gives 111111, any other gives 000000.
        type(register, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.pwd_et, "newpass1");
        click(register, R.id.register_tv);
        waitToast("验证码错误");
        // A refused registration must leave no account for the phone on the server.
        assertEquals(null, server().accounts.byMobile(phone));

        type(register, R.id.code_et, code);
        click(register, R.id.register_tv);
        assertOpens(CompleteMaterialActivity.class, nextActivity(register));
        Accounts.User user = server().accounts.byMobile(phone);
        // The server keeps only the MD5 of the password, so the typed text is compared through
        // Accounts.md5.
        assertEquals(Accounts.md5("newpass1"), user.passwordMd5);
        assertEquals(user.uid, SharedPreUtil.getUid());
        assertEquals(phone, SharedPreUtil.getPhone());
    }

    @Test
    public void registeredPhoneIsRefused() {
        Accounts.User user = server().accounts.addPatient(newPhone(), "secret12");
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.phone_et, user.mobile);
        click(register, R.id.msg_code_tv);
        waitToast("该手机号已注册");
        // The refusal comes before any SMS is sent: no code is recorded for the already registered
        // phone.
        assertEquals(null, server().accounts.lastSmsCode(user.mobile));
    }

    @Test
    public void completeMaterialUploadsTheClippedAvatarAndSavesTheProfile() throws Exception {
        Accounts.User user = loggedIn();
        CompleteMaterialActivity screen = start(CompleteMaterialActivity.class, new Intent());
        // Reads the private patientId field by reflection and waits for it to be set before
        // touching any of the screen's inputs.
        waitUntil(() -> ReflectionHelpers.getField(screen, "patientId") != null);

        // The picker hands back a photo, the clip screen crops it 3:2, the result is uploaded.
        click(screen, R.id.upload_avatar_iv);
        // The picker was started for a result; its intent is kept so the result can be delivered
        // against that same request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(app().getCacheDir(), "photo.png");
        // A 600x600 solid red PNG in the cache directory is the photo the picker hands back.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new BaseMedia(photo.getAbsolutePath()));
        // Delivers the picker's result as a Boxing EXTRA_RESULT list holding the single photo; the
        // screen then starts the clip screen for a result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, picked));
        Intent clipIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertOpens(ClipeImageHeaderActivity.class, clipIntent);
        // The clip screen is started from the exact intent the profile screen sent, confirmed, and
        // its result intent is fed back to the profile screen.
        ClipeImageHeaderActivity clip = start(ClipeImageHeaderActivity.class, clipIntent);
        click(clip, R.id.btn_clip_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowOf(screen).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // The upload is over once the server-side profile gains headImage, and that value must
        // name a file the server holds.
        waitUntil(() -> user.profile.has("headImage"));
        assertNotNull(server().file(user.profile.get("headImage").getAsString()));

        type(screen, R.id.name_dt, "王小明");
        click(screen, R.id.tv_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        // Woman is chosen and confirmed in the sex dialog; the saved profile must then hold 2 for
        // sex.
        sex.findViewById(R.id.rb_woman).performClick();
        sex.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !sex.isShowing());
        click(screen, R.id.tv_age);
        // The age dialog is confirmed without changing anything, which is still enough for a
        // birthday to be saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        // Drains the started-activity queue, so the next queued activity after the complete tap is
        // the one that tap starts, not the picker or clip screen.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the picker and the clip screen started above
        }
        click(screen, R.id.complete_tv);

        assertOpens(MainActivity.class, nextActivity(screen));
        assertEquals("王小明", user.profile.get("name").getAsString());
        assertEquals(2, user.profile.get("sex").getAsInt());
        assertTrue(user.profile.has("birthday"));
        // The name must also reach the patient record the server keeps for this user, which can
        // happen later, hence the wait.
        waitUntil(() -> "王小明".equals(server().records.record(server().records.ownPatientId(user.uid)).get("realName").getAsString()));
        assertEquals("王小明", SharedPreUtil.getUserName());
    }

    @Test
    public void forgotPasswordSetsANewOneThroughTheSmsCode() {
        Accounts.User user = server().accounts.addPatient(newPhone(), "oldpass1");
        VerifyTelNumberActivity verify = start(VerifyTelNumberActivity.class, new Intent());
        type(verify, R.id.phone_et, user.mobile);
        click(verify, R.id.msg_code_tv);
        // Waits for the private checkSign field, read by reflection, to be set before reading the
        // code the server recorded.
        waitUntil(() -> ReflectionHelpers.getField(verify, "checkSign") != null);
        String code = server().accounts.lastSmsCode(user.mobile);

        type(verify, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.next_tv);
        waitToast("验证码不正确");
        // A wrong code must not start the next screen.
        assertEquals(null, shadowOf(verify).getNextStartedActivity());

        type(verify, R.id.code_et, code);
        click(verify, R.id.next_tv);
        Intent next = nextActivity(verify);
        assertOpens(ResetPwdActivity.class, next);
        ResetPwdActivity reset = start(ResetPwdActivity.class, next);
        type(reset, R.id.pwd_et, "newpass2");
        click(reset, R.id.sure);
        assertOpens(LoginActivity.class, nextActivity(reset));
        // The reset screen also leaves the account's uid stored locally.
        assertEquals(user.uid, SharedPreUtil.getUid());

        // The old password must now be refused and the new one must reach the main screen.
        login(user.mobile, "oldpass1");
        waitToast("用户名或密码错误--1002");
        assertOpens(MainActivity.class, nextActivity(login(user.mobile, "newpass2")));
    }

    /**
     * Calls the WeChat callback directly with a success response, errCode 0, carrying a code the
     * stub server maps back to the given open id.
     */
    private static WXEntryActivity wxSignIn(String openId) {
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = server().accounts.wxCode(openId);
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void weChatSignInOfABoundAccountOpensMain() {
        Accounts.User user = server().accounts.addPatient(newPhone(), "secret12");
        // Binding the account to this WeChat id on the server is what lets the sign-in find it.
        user.wxId = "wx-open-" + user.uid;
        WXEntryActivity entry = wxSignIn(user.wxId);
        assertOpens(MainActivity.class, nextActivity(entry));
        assertEquals(user.uid, SharedPreUtil.getUid());
        assertNotNull(token());
    }

    @Test
    public void weChatSignInOfANewWeChatBindsTheRegisteredPhone() {
        Accounts.User user = server().accounts.addPatient(newPhone(), "secret12");
        String openId = "wx-open-new-" + user.uid;
        // An open id bound to no account leads to registration, with the open id passed on in the
        // WX_OPEN_ID extra.
        Intent next = nextActivity(wxSignIn(openId));
        assertOpens(RegisterActivity.class, next);
        assertEquals(openId, next.getStringExtra("WX_OPEN_ID"));

        // Registering an already registered phone from this intent does not create a new account:
        // it binds the open id to the existing one and opens the main screen.
        RegisterActivity register = start(RegisterActivity.class, next);
        type(register, R.id.phone_et, user.mobile);
        click(register, R.id.msg_code_tv);
        typeSmsCode(register, R.id.code_et, user.mobile);
        click(register, R.id.register_tv);
        assertOpens(MainActivity.class, nextActivity(register));
        assertEquals(openId, user.wxId);
        assertEquals(user.uid, SharedPreUtil.getUid());
    }
}
