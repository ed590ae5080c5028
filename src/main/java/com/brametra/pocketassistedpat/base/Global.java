/*
 * Keeps app-wide state in static fields: the application context, screen density, a main-thread
 * Handler and one shared Toast. init fills the first three, so it must run before dp2px, inflate
 * or showToast. Until then dp2px returns 0 and the others use null fields. showToast moves each
 * call onto the main thread before touching the shared Toast, and setNoStatusBarFullMode picks a
 * status-bar mode by API level.
 */
package com.brametra.pocketassistedpat.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 全局工具：保存 Application 上下文，提供 dp 转 px、加载布局、Toast 和状态栏设置。
 * 必须先在 MyApp.onCreate 中调用 init。
 */
public class Global {

    private static Context mContext;
    private static float mDensity;
    private static Handler mHandler;
    private static Toast mToast;

    public static void init(Application context) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * mDensity + 0.5f);
    }

    /**
     * 加载布局，不挂到父控件上
     */
    public static View inflate(int layoutResId) {
        return LayoutInflater.from(mContext).inflate(layoutResId, null);
    }

    /**
     * 显示 Toast，可以在任意线程调用；连续调用时复用同一个 Toast，只更新文字
     */
    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastOnMain(text);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastOnMain(text);
                }
            });
        }
    }

    private static void showToastOnMain(String text) {
        // The first call creates the Toast and later calls reuse it with new text, so a new
        // message replaces the one showing instead of queueing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * 全面屏：内容延伸到状态栏下面，状态栏透明
     */
    public static void setNoStatusBarFullMode(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop the status bar is drawn transparent under the content; on KitKat it can
        // only be made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
