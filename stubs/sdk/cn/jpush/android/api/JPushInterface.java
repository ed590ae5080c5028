/*
 * Stand-in for the JPush SDK (cn.jpush, not served by any registry). Push delivery is the vendor's
 * service and is not rebuilt: the app's own messages come through its WebSocket push client. This
 * keeps the members the app calls: init, debug mode, the alias (answered at once as set) and
 * clearing the notifications the app posted.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Collections;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, newAlias, Collections.<String>emptySet());
        }
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
