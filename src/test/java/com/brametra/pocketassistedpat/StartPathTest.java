/*
 * Robolectric tests of the start path: a fresh install has LoadingActivity ask for storage access,
 * then go on to WelcomeActivity. Pressing enter there stores false under the first-open key and
 * starts LoginActivity with its phone field showing. With first-open already false, a saved token
 * and database version 15, LoadingActivity goes straight to LoginActivity.
 */
package com.brametra.pocketassistedpat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brametra.pocketassistedpat.ui.activity.LoadingActivity;
import com.brametra.pocketassistedpat.ui.activity.LoginActivity;
import com.brametra.pocketassistedpat.ui.activity.WelcomeActivity;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The start path: LoadingActivity → WelcomeActivity (first run) → LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Application context for the SharedPreUtil reads and writes that set up and check the stored
     * flags.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextFrom(Activity activity) {
        // Runs anything posted to the main looper with up to two seconds of delay before reading
        // which activity was started; if nothing was started, the result is null and the caller's
        // getComponent() throws.
        idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freshInstallAsksForPermissionsThenShowsWelcomeThenLogin() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // LoadingActivity must have asked with read-storage first; grantAsked then grants the
        // whole request and reports every entry as 0 (granted).
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(loading).getLastRequestedPermission().requestedPermissions[0]);
        TestSupport.grantAsked(loading);
        Intent next = nextFrom(loading);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        welcome.findViewById(R.id.btn_welcome_enter).performClick();
        // The default passed is true, so an absent key fails here: the click itself must have
        // stored false.
        assertFalse(SharedPreUtil.getBoolean(app, "com.brametra.pocketassistedpat.base.FIRST_KEY_OPEN", true));
        // No looper idle before this read, so it only passes if the click handler starts
        // LoginActivity at once rather than through a posted task.
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_tv).getVisibility());
        assertTrue(screen.findViewById(R.id.phone_et).isShown());
    }

    @Test
    public void storedLoginWithOldDatabaseGoesToLogin() {
        SharedPreUtil.saveBoolean(app, "com.brametra.pocketassistedpat.base.FIRST_KEY_OPEN", false);
        SharedPreUtil.saveString(app, "com.brametra.pocketassistedpat.login.SP_TOKEN", "token-1");
        // A token is present but the stored database version is 15 (TestSupport.loggedIn stores
        // 16); the expected target is still LoginActivity.
        SharedPreUtil.saveDbVersions(app, 15);
        // Granted up front on the application, unlike the first test, so no grantAsked step
        // follows before reading the next activity.
        TestSupport.grantStartPermissions();
        Intent next = nextFrom(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
