/*
 * Downloads the app's update package in the background. Each start command reads the download URL
 * and the previous-result flag from the intent and hands them, with a fixed APK path on external
 * storage, to MainUpdateManager. The listener turns progress, completion and failure into
 * DownLoadPushEvent posts on EventBus and stores progress through SharedPreUtil. An
 * AppDownLoadEvent whose isStop() is true asks the manager to stop, and completion or failure
 * calls stopSelf.
 */
package com.brametra.pocketassistedpat.util.AppUpdate;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brametra.pocketassistedpat.model.bean.AppDownLoadEvent;
import com.brametra.pocketassistedpat.model.bean.DownLoadPushEvent;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页的版本更新下载服务。启动参数 "apkUrl" 为下载地址，"DownLoadFailure" 为上一次下载的结果；
 * 通过 MainUpdateManager 下载，进度以 DownLoadPushEvent 发出（isPush 1 下载中，2 完成，0 失败）。
 */
public class UpdateService extends Service {
    /**
     * Static, so every instance of the service shares it. It stays null until the first
     * startDownload, which is why the stop handler checks for null.
     */
    private static MainUpdateManager updateManager;
    /**
     * Set once in onCreate; each posted event carries it, so receivers can locate the file.
     */
    private String filePath;// 文件路径
    private String status = "";//更新方式
    private String apkUrl;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only by starting it; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("tag", "UpdateService onCreate()");
        // Paired with unregister in onDestroy; without this registration the stop event is never
        // delivered.
        EventBus.getDefault().register(this);
        filePath = Environment.getExternalStorageDirectory() + "/AppUpdate/pocketassistedpat.apk";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("tag", "UpdateService onStartCommand()");
        // The value returned by super.onStartCommand below can make the system recreate the
        // service with a null intent; stopping here avoids a download with no URL.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        apkUrl = intent.getStringExtra("apkUrl");
        status = intent.getStringExtra("DownLoadFailure");
        // Every start command calls startDownloads again with the newest extras.
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 收到停止事件时停止下载
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsyncThread(AppDownLoadEvent event) {
        // ASYNC mode delivers on a background thread, so stopDownloads never runs on the posting
        // thread.
        if (event.isStop() && updateManager != null) {
            updateManager.stopDownloads();
        }
    }

    private void startDownload() {
        updateManager = MainUpdateManager.getInstance();
        updateManager.startDownloads(status, apkUrl, filePath, new UpdateDownloadListener() {
            /**
             * 下载开始
             */
            @Override
            public void onStarted() {
                Log.e("tag", "onStarted()");
            }

            /**
             * 下载进度
             */
            @Override
            public void onProgressChanged(int progress, String url, float size, long max) {
                // Type 1 marks an in-progress event; size and max are passed through unchanged
                // from the manager.
                DownLoadPushEvent pushEvent = new DownLoadPushEvent(1, size, max);
                pushEvent.setProgress(progress);
                pushEvent.setPath(filePath);
                EventBus.getDefault().post(pushEvent);
                SharedPreUtil.saveApkProgress(getApplicationContext(), 0);
            }

            /**
             * 下载完成
             */
            @Override
            public void onFinished(float completeSize, long max, String url) {
                Log.e("tag", "onFinished()");
                // Type 2 marks completion; progress is forced to 100 whatever onProgressChanged
                // last reported.
                DownLoadPushEvent pushEvent = new DownLoadPushEvent(2, completeSize, max);
                pushEvent.setPath(filePath);
                pushEvent.setProgress(100);
                EventBus.getDefault().post(pushEvent);
                SharedPreUtil.saveApkProgress(getApplicationContext(), 100);
                MyToast.shortToast(UpdateService.this.getApplicationContext(), "下载完成");
                // stopSelf leads to onDestroy, which unregisters from EventBus.
                stopSelf();
            }

            /**
             * 下载失败；"000" 为下载出错，停止下载时不发事件
             */
            @Override
            public void onFailure(int progress, String code) {
                Log.e("tag", "onFailure()");
                // Stored progress is reset to 0 for every failure code, before the code is
                // checked.
                SharedPreUtil.saveApkProgress(getApplicationContext(), 0);
                if (code.equals("000")) {
                    // Failure events carry 0 for size and max; only the progress at failure is
                    // kept.
                    DownLoadPushEvent pushEvent = new DownLoadPushEvent(0, 0, 0);
                    pushEvent.setPath(filePath);
                    pushEvent.setProgress(progress);
                    EventBus.getDefault().post(pushEvent);
                }
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
