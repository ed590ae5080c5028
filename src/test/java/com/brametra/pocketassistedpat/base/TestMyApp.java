package com.brametra.pocketassistedpat.base;

import com.brametra.pocketassistedpat.TestSupport;
import com.brametra.pocketassistedpat.db.DaoManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric picks this in place of MyApp (Test + the application's name). Robolectric keeps
 * static state between tests, but a device starts each process fresh: so before MyApp.onCreate
 * installs its EventBus, the one of the previous test is dropped, and the previous test's
 * database is closed. The stub backend is started before the app runs.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DaoManager.closeDataBase();
        // Every address the app calls points at the stub backend before the app starts.
        TestSupport.server();
        super.onCreate();
    }
}
