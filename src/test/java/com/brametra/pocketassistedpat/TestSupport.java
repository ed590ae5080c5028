package com.brametra.pocketassistedpat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.stubserver.Accounts;
import com.brametra.stubserver.Push;
import com.brametra.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stub backend (one per run, as the app's address setting is read once). */
public final class TestSupport {

    private static StubServer server;
    private static Push push;
    private static int phones = 13800000;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            push = new Push(server).start();
            System.setProperty("pocket.server", server.baseUrl());
            System.setProperty("pocket.push", push.url());
        }
        return server;
    }

    public static Push push() {
        server();
        return push;
    }

    /** A phone number no test has used yet. */
    public static synchronized String newPhone() {
        return "139" + (++phones);
    }

    /**
     * A new patient, registered on the stub backend and logged in on the app the way LoginActivity
     * stores a login (token, expiry, uid, phone, db version 16, the user's database opened).
     */
    public static Accounts.User loggedIn() {
        Accounts.User user = server().accounts.addPatient(newPhone(), "pass1234");
        String token = server.accounts.tokenFor(user.uid);
        SharedPreUtil.saveTokenAndExpireTimeAnduid(app(), "com.brametra.pocketassistedpat.login.SP_TOKEN", token,
                "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", "0", "com.brametra.pocketassistedpat.login.SP_UID", user.uid);
        SharedPreUtil.saveUid(user.uid);
        SharedPreUtil.savePhone(user.mobile);
        SharedPreUtil.saveBoolean(app(), "com.brametra.pocketassistedpat.base.FIRST_KEY_OPEN", false);
        SharedPreUtil.saveDbVersions(app(), 16);
        DbUtil.init("e_life.db", app());
        return user;
    }

    public static String token() {
        return SharedPreUtil.getToken(app(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStartPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    /** Does the user's part of a permission request: grants what the activity last asked for. */
    public static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** Runs the main looper (and so the app's HTTP callbacks) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextActivity(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), view.isEnabled());
        view.performClick();
    }
}
