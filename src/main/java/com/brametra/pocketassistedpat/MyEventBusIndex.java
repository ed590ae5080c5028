/*
 * Supplies EventBus with a precomputed table of which classes receive which events, so that
 * registering a subscriber can look its handlers up instead of scanning the class. A static
 * initializer fills one map, keyed by subscriber class, with a SimpleSubscriberInfo for each class
 * that lists handler names, event types and delivery threads. After that, getSubscriberInfo only
 * reads the map. The entries must stay in step with the real handler methods of the listed
 * classes, because the library resolves each entry by method name and event parameter type.
 */
package com.brametra.pocketassistedpat;

import com.brametra.pocketassistedpat.model.bean.AddDoctorOrGroupEvent;
import com.brametra.pocketassistedpat.model.bean.AppDownLoadEvent;
import com.brametra.pocketassistedpat.model.bean.AssistantMsgEvent;
import com.brametra.pocketassistedpat.model.bean.DownLineEvent;
import com.brametra.pocketassistedpat.model.bean.DownLoadPushEvent;
import com.brametra.pocketassistedpat.model.bean.MainDownLoadPushEvent;
import com.brametra.pocketassistedpat.model.bean.MessageEvent;
import com.brametra.pocketassistedpat.model.bean.PushAdapter;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateListoryMessage;
import com.brametra.pocketassistedpat.model.bean.UpdateUserInfoEvent;
import com.brametra.pocketassistedpat.model.bean.WebShopActivityBackEvent;
import com.brametra.pocketassistedpat.model.bean.WxPayResultEvent;
import com.brametra.pocketassistedpat.p2p.P2PMessageActivity;
import com.brametra.pocketassistedpat.ui.activity.AddActivity;
import com.brametra.pocketassistedpat.ui.activity.GroupActivity;
import com.brametra.pocketassistedpat.ui.activity.MainActivity;
import com.brametra.pocketassistedpat.ui.activity.SelectRelativeActivity;
import com.brametra.pocketassistedpat.ui.activity.SettingActivity;
import com.brametra.pocketassistedpat.ui.activity.SystemMessageActivity;
import com.brametra.pocketassistedpat.ui.fragment.ContactFragment;
import com.brametra.pocketassistedpat.ui.fragment.MessageFragment;
import com.brametra.pocketassistedpat.ui.fragment.MineFragment;
import com.brametra.pocketassistedpat.ui.fragment.PatientPersonalInfoFragment;
import com.brametra.pocketassistedpat.ui.fragment.X5WebFragment;
import com.brametra.pocketassistedpat.ui.patientArchives.CaseRecordActivity;
import com.brametra.pocketassistedpat.util.AppUpdate.MainUpdateService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

// 是为了方便查找订阅者。它通过优化方法的查找过程,避免了EventBus不使用索引时查找事件订阅者可能会慢一些(这取决于订阅者数量、订阅方法的数量以及它们的参数的数量)
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * The map is filled once during class initialization and is only read afterwards. Its key is
     * the exact subscriber class, so a subclass of a listed activity gets no entry of its own from
     * this map.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SubscriberMethodInfo names a method and its single event parameter type. Several
        // entries can share the name onEventAsyncThread because they are separate overloads told
        // apart by event type. The ThreadMode given here decides the delivery thread, not the
        // method name, so the MAIN entries run on the UI thread despite that name.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", MainDownLoadPushEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", UpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", AssistantMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", DownLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", WebShopActivityBackEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SystemMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(X5WebFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", WxPayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ContactFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", UpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", UpdateEvent.class, ThreadMode.MAIN),
        }));

        // With no ThreadMode argument, EventBus uses its default POSTING mode. This handler
        // therefore runs on whatever thread posted the UpdateUserInfoEvent, unlike the ASYNC
        // entries for the same event in MineFragment and SelectRelativeActivity.
        putIndex(new SimpleSubscriberInfo(PatientPersonalInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", UpdateUserInfoEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(P2PMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", UpdateUserInfoEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(MainUpdateService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", AppDownLoadEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(CaseRecordActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", PushAdapter.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelectRelativeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", UpdateUserInfoEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", DownLoadPushEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AddActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", AddDoctorOrGroupEvent.class, ThreadMode.MAIN),
        }));

        // The last two entries omit the ThreadMode, so they are delivered in POSTING mode on the
        // posting thread. The UpdateEvent entry is pinned to the main thread.
        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", UpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", AssistantMsgEvent.class),
            new SubscriberMethodInfo("onEventAsyncThread", UpdateListoryMessage.class),
        }));
    }

    /**
     * HashMap.put replaces any earlier entry, so listing a class twice would keep only its last
     * SimpleSubscriberInfo. Each class here appears once, and several events for one class go into
     * that class's single array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class that is absent from the map yields null, which EventBus treats as having no
        // indexed entry; it then finds that class's handlers by reflection. Both branches return
        // the lookup result unchanged.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
