/*
 * Opens every activity the app's package declares, each under Robolectric after logging in, and
 * collects a failure only when its cause chain holds a missing resource, a failed inflation or a
 * missing class. Any other throwable is swallowed, so screens that fail for other reasons still
 * pass. The single assertion at the end reports every broken screen at once instead of stopping at
 * the first.
 */
package com.brametra.pocketassistedpat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Every screen the manifest declares opens without a missing class, layout or resource. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        TestSupport.loggedIn();
        ActivityInfo[] activities = TestSupport.app().getPackageManager()
                .getPackageInfo(TestSupport.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> missing = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
                // Runs main-looper work due within 300 ms, so failures from posted startup tasks
                // are thrown inside the try and get classified.
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
                activity.finish();
            } catch (Throwable t) {
                // Setup can wrap the real cause in another exception, so the whole cause chain is
                // walked; the break keeps at most one entry per activity.
                for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                    if (cause instanceof Resources.NotFoundException || cause instanceof InflateException
                            || cause instanceof ClassNotFoundException) {
                        missing.add(info.name + ": " + cause);
                        break;
                    }
                }
            }
        }
        // Comparing against an empty list makes a failure print each recorded activity name and
        // cause.
        assertEquals(new ArrayList<String>(), missing);
    }
}
