package com.brametra.pocketassistedpat;

import android.content.Intent;

import com.brametra.pocketassistedpat.ui.activity.LoginActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brametra.pocketassistedpat.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Issue 3: log in, register, complete the profile, forgot password, WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void loginStoresTheSessionAndOpensMain() {
        grantStartPermissions();
        Accounts.User user = server().accounts.addPatient(newPhone(), "secret12");
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phone_et, user.mobile);
        type(login, R.id.pwd_et, "secret12");
        click(login, R.id.login_tv);
        Intent next = nextActivity(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.uid, SharedPreUtil.getUid());
        assertEquals(user.mobile, SharedPreUtil.getPhone());
        assertNotNull(token());
    }
}
