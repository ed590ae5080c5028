/*
 * Downloads an update APK in a started Android service and reports its progress over EventBus.
 * onCreate registers on the default bus and fixes the target file under external storage. Each
 * onStartCommand reads the URL and update mode from the intent and hands them, with that path, to
 * the shared MainUpdateManager. Its listener callbacks post MainDownLoadPushEvent objects (type 1
 * progress, 2 finished, 0 failure) and record progress through SharedPreUtil. A stop
 * AppDownLoadEvent halts the manager, and finishing or failing stops the service, whose onDestroy
 * unregisters from the bus. getContentIntent opens the installer for the same file.
 */
package com.brametra.pocketassistedpat.util.AppUpdate;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.brametra.pocketassistedpat.model.bean.AppDownLoadEvent;
import com.brametra.pocketassistedpat.model.bean.MainDownLoadPushEvent;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainUpdateService extends Service {
    /**
     * Assigned only in startDownload; the stop handler relies on a download having been started
     * before a stop event arrives.
     */
    private static MainUpdateManager updateManager;
    private String filePath;// 文件路径
    private String mainActivity;
    private Notification notification;
    /**
     * Read from the "DownLoadFailure" extra and passed unchanged to the manager as its first
     * argument.
     */
    private String status="";//更新方式
    private String apkUrl;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("tag", "UpdateService onCreate()");
        EventBus.getDefault().register(this);
        // Every download targets this one path, and every pushed event and the install intent
        // point at it.
        filePath=Environment.getExternalStorageDirectory()+"/AppUpdate/pocketassisteddoc.apk";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("tag", "UpdateService onStartCommand()");
        // The system can restart a sticky service with a null intent; with no extras there is
        // nothing to download, so the service stops and asks not to be restarted.
        if(intent==null){
            stopSelf();
            return START_NOT_STICKY;
        }
        apkUrl=intent.getStringExtra("apkUrl");
        status=intent.getStringExtra("DownLoadFailure");
        // Each start command calls startDownload again and hands a new listener to the same
        // singleton.
        startDownload();
        // Service's default return is START_STICKY on current targets, which is why the
        // null-intent case above can occur.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 收到停止事件时停止下载
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsyncThread(AppDownLoadEvent event) {
        // ASYNC mode runs this on an EventBus background thread; events whose isStop is false are
        // ignored.
        if (event.isStop()){
            updateManager.stopDownloads();
        }
    }

    private void startDownload() {
        updateManager = MainUpdateManager.getInstance();
        updateManager.startDownloads(status,apkUrl,filePath,new UpdateDownloadListener() {
            /**
             * 下载开始
             */
            @Override
            public void onStarted() {
                Log.e("tag", "onStarted()");
            }

            /**
             * 下载进度
             *
             * @param progress 下载进度
             * @param url 下载地址
             * @param max 整个文件的长度
             * @param size 已下载的长度
             */
            @Override
            public void onProgressChanged(int progress, String url,float size, long max) {
                Log.e("onProgressChanged",progress+"");
                int total= (int) max;
                // Type code 1 marks an in-progress event carrying bytes downloaded so far and the
                // total length.
                MainDownLoadPushEvent pushEvent=new MainDownLoadPushEvent(1,size,max);
                pushEvent.setProgress(progress);
                pushEvent.setPath(filePath);
                EventBus.getDefault().post(pushEvent);
                // While downloading the stored progress is written as 0; only onFinished writes
                // 100.
                SharedPreUtil.saveApkProgress(getApplicationContext(),0);
            }

            /**
             * 下载完成
             */
            @Override
            public void onFinished(float completeSize,long max,String url) {
                Log.e("tag", "onFinished()");
                // Type code 2 marks completion, with progress forced to 100 whatever the last
                // progress callback reported.
                MainDownLoadPushEvent pushEvent=new MainDownLoadPushEvent(2,completeSize,max);
                pushEvent.setPath(filePath);
                pushEvent.setProgress(100);
                EventBus.getDefault().post(pushEvent);
                SharedPreUtil.saveApkProgress(getApplicationContext(),100);
                MyToast.shortToast(MainUpdateService.this.getApplicationContext(),"下载完成");
                // Stopping leads to onDestroy, which removes the bus subscription.
                stopSelf();
            }

            /**
             * 下载失败
             */
            @Override
            public void onFailure(int progress, String code) {
                Log.e("tag", "onFailure()");
                SharedPreUtil.saveApkProgress(getApplicationContext(),0);
                // Only code "000" posts a failure event (type 0, zero sizes); any other code just
                // resets the stored progress and stops the service without notifying subscribers.
                if (code.equals("000")){
                    MainDownLoadPushEvent pushEvent=new MainDownLoadPushEvent(0,0,0);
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
        // Pairs with the register call in onCreate; without it the bus would keep delivering stop
        // events to a destroyed service.
        EventBus.getDefault().unregister(this);
    }

    public PendingIntent getContentIntent() {
        Log.e("tag", "getContentIntent()");
        // 安装apk
        File file = new File(filePath);// 设置路径
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            // setFlags replaces all flags, so it must come before addFlags or NEW_TASK would be
            // lost.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority string must equal the provider authority declared in the manifest, or
            // getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(this, "com.gdyishenghuo.pocketassisteddoc.file.provider", file);//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
        // replaces its extras with this intent's.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Launches the installer at once as well as returning the PendingIntent; NEW_TASK is
        // required because the context is a Service, not an Activity.
        startActivity(intent);
        return contentIntent;
    }
}
