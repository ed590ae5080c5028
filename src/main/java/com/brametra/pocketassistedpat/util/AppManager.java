package com.brametra.pocketassistedpat.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：页面在 onCreate 中加入、onDestroy 中移除，
 * finishActivity(Class) 关闭栈中该类的所有页面。
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * 添加 Activity 到栈
     */
    public static synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除 Activity（不 finish）
     */
    public static synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类名的所有 Activity
     */
    public static void finishActivity(Class<?> cls) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (AppManager.class) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    toFinish.add(activity);
                }
            }
            activityStack.removeAll(toFinish);
        }
        // finish() is called outside the lock and after removal, so a finish that re-enters
        // AppManager cannot change the list being walked.
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
