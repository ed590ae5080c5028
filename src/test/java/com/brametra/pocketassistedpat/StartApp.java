package com.brametra.pocketassistedpat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametra.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): Robolectric is the app's host. It starts the stub backend and push
 * server on free local ports (TestMyApp does, and points the app's address setting at them), grants
 * the permissions the app asks for, starts the launcher activity the manifest names and follows the
 * app from screen to screen, printing each screen's texts and saving a PNG under target/screens/.
 * Where a screen waits for the user, it does the user's part: 进入 on the welcome screen, and a
 * demo account's phone and password on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Accounts.User demo = TestSupport.server().accounts.addPatient(TestSupport.newPhone(), "demo1234");
        System.out.println("stub backend " + TestSupport.server().baseUrl() + ", push " + TestSupport.push().url()
                + "; demo account " + demo.mobile + " / demo1234");
        Intent intent = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= 6; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen " + screen + ": " + type.getSimpleName() + " " + texts);
            save(activity.getWindow().getDecorView(), new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null && shadowOf(activity).getLastRequestedPermission() != null) {
                // The system's permission dialog: the host grants what the app asked for.
                TestSupport.grantAsked(activity);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent == null && activity.findViewById(R.id.btn_welcome_enter) != null) {
                activity.findViewById(R.id.btn_welcome_enter).performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            } else if (intent == null && activity.findViewById(R.id.login_tv) != null) {
                TestSupport.type(activity, R.id.phone_et, demo.mobile);
                TestSupport.type(activity, R.id.pwd_et, "demo1234");
                activity.findViewById(R.id.login_tv).performClick();
                final Activity login = activity;
                final Intent[] next = new Intent[1];
                TestSupport.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
                intent = next[0];
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
