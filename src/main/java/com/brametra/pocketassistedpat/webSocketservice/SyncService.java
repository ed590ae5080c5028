/*
 * Each start request posts PushClient.start onto one background looper thread, so connection
 * attempts run one after another and never on the main thread. That thread lives from onCreate to
 * onDestroy.
 */
package com.brametra.pocketassistedpat.webSocketservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * 长链接服务：在自己的后台线程上开启推送长链接（PushClient.start）。
 * 该线程带 Looper，NettyClientBootstrap 连接失败时在这个线程上延时重连；
 * 连接和握手是阻塞的，所以不能放在主线程。每次启动服务都会检查一次连接，已连接时不重复连接。
 */
public class SyncService extends Service {

    private static final String TAG = "SyncService";

    private HandlerThread thread;
    private Handler handler;

    /**
     * 启动服务
     */
    public static void startSyncService(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("SyncService");
        thread.start();
        // The Handler is bound to the background looper, so every task posted to it, and any delay
        // scheduled through it, runs on that thread.
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "开启长链接");
                PushClient.start();
            }
        });
        // START_STICKY asks the system to recreate the service after it is killed. That calls
        // onStartCommand again, which posts another PushClient.start.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending reconnect attempts die with the looper; the open channel is closed as well.
        thread.quit();
        PushClient.close();
    }
}
