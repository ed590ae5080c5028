/*
 * Starts activities from a caller's context by class, with optional extras, a new-task flag or a
 * request code. Every method except jumpToMain first passes the target class to
 * AppManager.finishActivity and only then builds and starts the Intent. The jumpToAndFinish
 * variants also finish the calling activity after the start.
 */
package com.brametra.pocketassistedpat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */

public class UIHelper {

    /**
     * 跳转到指定activity
     */
    public static void jumpTo(Activity context, Class clazz) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /**
     * 跳转到指定的主页
     *
     * @param context
     * @param clazz
     */
    public static void jumpToMain(Activity context, Class clazz) {
        // Unlike the other jumps, this one makes no AppManager.finishActivity call before
        // starting.
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }


    /**
     * 跳转 ，会把原来的finish掉
     */
    public static void jumpTo(Context context, Class clazz) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /**
     * 跳转 ，会把当前的finish掉
     */
    public static void jumpToAndFinish(Context context, Class clazz) {
        // context must be an Activity, because it is cast in order to finish the caller after the
        // start; any other Context throws ClassCastException.
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
        ((Activity)context).finish();
    }
    /**
     * 跳转
     *
     * @param context
     * @param clazz
     * @param bundle
     */
    public static void jumpTo(Context context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        // The bundle's entries are copied into the intent as extras, where the target reads them
        // from getIntent().
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转 ，会把原来的finish掉
     *
     * @param context
     * @param clazz
     * @param bundle
     */
    public static void jumpTo(Activity context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转，启动一个新task
     *
     * @param context
     * @param clazz
     * @param bundle
     */
    public static void jumpToNewTask(Context context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start an activity. setFlags replaces the intent's flags, and a new intent has none, so
        // this has the same effect as the addFlags call in the overload below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转，启动一个新task
     *
     * @param context
     * @param clazz
     */
    public static void jumpToNewTask(Context context, Class clazz) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转
     *
     * @param context
     * @param clazz
     * @param bundle
     */
    public static void jumpToAndFinish(Activity context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The caller finishes only after startActivity, so the new activity is launched before
        // this one is closed.
        context.finish();
    }

    /**
     * 需要获取返回值的跳转
     */
    public static void jumpToForResult(Activity context, Class clazz, int reqCode) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        // reqCode comes back to the calling activity's onActivityResult along with the result.
        context.startActivityForResult(intent, reqCode);
    }
    /**
     * 需要获取返回值的跳转
     */
    public static void jumpToForResult(Activity context, Class clazz, Bundle bundle,int reqCode) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * 需要获取返回值的跳转
     */
    public static void jumpToForResult(Context context, Class clazz, Bundle bundle,int reqCode) {
        // context must be an Activity, since startActivityForResult is reached through a cast.
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        ((Activity)context).startActivityForResult(intent, reqCode);
    }

}
