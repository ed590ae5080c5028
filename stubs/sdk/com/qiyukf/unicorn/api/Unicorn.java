/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served; the service is a SaaS that
 * cannot be had):  a plain stand-in that keeps the
 * unread count and its listeners, and makes the service fragment.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        return true;
    }

    public static void logout() {
        setUnreadCount(0);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    /** Called when the service has read or received messages; every listener hears the new count. */
    public static void setUnreadCount(int count) {
        for (UnreadCountChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCountChange(count);
        }
    }

    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup contactLayout) {
        return ServiceMessageFragment.newInstance(title, source);
    }
}
