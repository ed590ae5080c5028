/*
 * Runs an in-app update flow. It shows an update prompt, either cancelable or not, then optionally
 * a mobile-network warning, then starts MainUpdateService with the download URL and shows a
 * progress dialog plus a status-bar notification. The constructor inflates the progress dialog
 * once, and its views are exposed through getters and setters. initNotify has to run before
 * notifyUser, because notifyUser reuses the builder, RemoteViews and NotificationManager that
 * initNotify creates. downPath, set through setDownPath, is the file opened both by the dialog's
 * install tap and by the finished notification.
 */
package com.brametra.pocketassistedpat.util.AppUpdate;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.ui.view.CommonDialog;
import com.brametra.pocketassistedpat.ui.view.CommonDialogTwo;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.io.File;

/**
 * 功能：检查软件版本以及下载
 */
public class AppUpdateLmp
{
    //网络设置
    public static String networkTitle = "网络提示：";
    public static String networkMessage2 = "当前是WiFi网络，请放心下载";
    /**
     * Unlike the static texts, this is per instance and empty by default. Set it through
     * setNetworkMessage1 before checkVersion or checkVersion2 is called with networrk 1, since
     * that path passes it to networkWarn as the message.
     */
    public String networkMessage1 = "";  //2/3/4/5g网络提示

    //取消和确定
    public static String networkCancel = "取消";
    public static String networkConfirm = "确定";

    //存储地址
    public static String url= "http://update-bucket.example/doctor.apk";   //URL是这个例子中的文件的位置
    public static String apkPath = Environment.getExternalStorageDirectory()+"/AppUpdate/pocketassisteddoc.apk";

    /**
     * Local APK path handed to both install-intent builders. It stays empty until setDownPath is
     * called.
     */
    public String downPath="";

    //可取消的更新提示
    public static String title23 = "版本更新提示：";
    public static String message23 = "发现新版本，请及时更新";
    public static String comfirm23 = "立即更新";
    public static String cancel23 = "以后再说";

    //必须更新的提示
    public static String title4 = "版本更新提示：";
    public static String message4 = "修复一些Bug，请务必更新";
    public static String comfirm4 = "立即更新";

    //无效版本的更新提示
    public static String title5 = "版本更新提示：";
    public static String message5 = "当前为无效版本，请马上更新";
    public static String comfirm5 = "立即更新";

    /**
     * This view is created in the constructor and read back by callers through getmProgress.
     */
    private DownLoadProgressbar mProgress;
    //通知栏
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder builder;
    private RemoteViews remoteViews;

    //下载失败和进度条
    public String LoadFailure="";
    /**
     * Last progress read from SharedPreUtil. Only the value 100 changes behaviour, switching an
     * existing notification to its finished state.
     */
    private int numProgress=0;
    private AlertDialog dialogProgress;
    private TextView mStart;
    private TextView mSize;

    /**
     * Builds the progress dialog from item_downloadprogressbar but does not show it. The same
     * dialog instance is shown again on every download start, and the Context is captured by the
     * click listener for later installs.
     */
    public AppUpdateLmp(final Context context)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(context);
        View content = LayoutInflater.from(context).inflate(R.layout.item_downloadprogressbar, null);
        mStart = (TextView)content.findViewById(R.id.tv_start);
        mProgress =  (DownLoadProgressbar) content.findViewById(R.id.dp_game_progress);
        mSize = (TextView)content.findViewById(R.id.tv_size);
        d.setView(content);
        dialogProgress = d.create();

        // A tap always dismisses the dialog. Install only starts when mStart's text equals the
        // exact finished label, which other code must set through getmStart; any other text just
        // closes the dialog.
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProgress.dismiss();
                if (mStart.getText().toString().equals("已下载，点击安装"))
                {
                    // The returned PendingIntent is discarded here because getContentIntent
                    // already starts the installer activity itself.
                    getContentIntent(context, downPath);
                }
            }
        });

    }

    public AlertDialog getDialogProgress() {
        return dialogProgress;
    }

    public TextView getmStart() {
        return mStart;
    }

    public TextView getmSize() {
        return mSize;
    }

    public DownLoadProgressbar getmProgress() {
        return mProgress;
    }

    /**
     * These setters only swap field references. The dialog keeps showing the views inflated in the
     * constructor, while the click listener reads the text of whatever mStart currently points to.
     */
    public void setmStart(TextView mStart) {
        this.mStart = mStart;
    }

    public void setmSize(TextView mSize) {
        this.mSize = mSize;
    }

    public void setmProgress(DownLoadProgressbar mProgress) {
        this.mProgress = mProgress;
    }

    public void setLoadFailure(String loadFailure) {
        LoadFailure = loadFailure;
    }

    public void setNetworkMessage1(String networkMessage1) {
        this.networkMessage1 = networkMessage1;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    /**
     * 可取消的更新提示
     * @param networrk   1 判断当前网络 2 提示更新下载 0 进程未被更新滞空
     * @param title     版本更新标题
     * @param message   版本更新
     * @param comfirm   是否更新
     * @param cancel    放弃更新
     * @param downloadUrl 下载链接
     */
    public void checkVersion(final Context context, final int networrk, String title, String message,
                             String comfirm, String cancel, final String downloadUrl)
    {
        // Cancelable prompt: there is a negative button, and touches outside close it.
        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(comfirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // networrk picks what confirm does. 1 shows networkWarn with networkMessage1, 2
                // downloads at once, and any other value, such as 0, only dismisses.
                if (networrk==1)
                {
                    networkWarn(context,networkTitle,networkMessage1,
                            networkConfirm,networkCancel,downloadUrl);
                }else if(networrk==2)
                {
                    downLoadApk(context,downloadUrl);

                }
            }
        });

        builder.setNegativeButton(cancel,new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        CommonDialog commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    /**
     * 不可取消的更新提示
     * @param networrk   1 判断当前网络 2 提示更新下载 0 进程未被更新滞空
     * @param title     版本更新标题
     * @param message   版本更新
     * @param comfirm   是否更新
     * @param downloadUrl 下载链接
     */
    public void checkVersion2(final Context context, final int networrk, String title, String message, String comfirm, final String downloadUrl)
    {
        // Same dispatch as checkVersion, but no cancel button is set and outside touches are
        // disabled.
        final CommonDialogTwo.Builder builder = new CommonDialogTwo.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(comfirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (networrk==1)
                {
                    networkWarn(context,networkTitle,networkMessage1,
                            networkConfirm,networkCancel,downloadUrl);
                }else if(networrk==2)
                {
                    downLoadApk(context,downloadUrl);
                }
            }
        });

        CommonDialogTwo commonDialogTwo = builder.create();
        commonDialogTwo.setCanceledOnTouchOutside(false);
        commonDialogTwo.show();
    }

    /**
     * 应用内部下载更新
     */
    private void downLoadApk(Context context,String downloadUrl)
    {
        // A new service start is requested on each call, carrying the URL and the current
        // LoadFailure value.
        Intent t = new Intent(context, MainUpdateService.class);
        t.putExtra("apkUrl", downloadUrl);
        t.putExtra("DownLoadFailure", LoadFailure);
        context.startService(t);

        // On the first call initNotify posts a 0/0 bar. On later calls the notification is only
        // touched when the stored progress is 100; otherwise it is left as the service last set
        // it.
        numProgress= SharedPreUtil.getApkProgress();
        if (notificationManager==null)
        {
            initNotify(context,context.getString(R.string.update_download_start),
                    context.getString(R.string.update_download_start),0,0);
        }else
        {
            if (numProgress==100)
            {
                notifyUser(context,"下载完成，点击安装","下载完成，点击安装", 100, 100);
            }
        }

        // The progress dialog is shown whatever branch ran above.
        dialogProgress.show();
    }

    /**
     * 2/3/4/5g 网络提示
     * @param title     网络提示
     * @param message   提示是2/3/4/5g 网络
     * @param confirm   确定
     * @param cancel    取消
     * @param downloadUrl   更新下载链接
     */
    public void networkWarn( final Context context, String title, String message,
                             String confirm, String cancel, final String downloadUrl)
    {
        // Confirm repeats the downLoadApk steps inline: start the service, read the stored
        // progress, init or finish the notification, then show the progress dialog.
        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent t = new Intent(context, MainUpdateService.class);
                t.putExtra("apkUrl", downloadUrl);
                t.putExtra("DownLoadFailure", LoadFailure);
                context.startService(t);

                numProgress= SharedPreUtil.getApkProgress();
                if (notificationManager==null)
                {
                    initNotify(context,context.getString(R.string.update_download_start),
                            context.getString(R.string.update_download_start),0,0);
                }else
                {
                    if (numProgress==100)
                    {
                        notifyUser(context,"下载完成，点击安装","下载完成，点击安装", 100, 100);
                    }
                }

                dialogProgress.show();

            }
        });

        builder.setNegativeButton(cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CommonDialog commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    /**
     * 是否wifi更新
     * @param context   网络判断
     * @return 2 WiFi，1 移动网络，0 无网络
     */
    public static int isOpenNetwork(Context context)
    {
        // Returns 2 for Wi-Fi and 1 for mobile. It returns 0 when there is no active network or
        // for any other type, so an active Ethernet link also gives 0.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=connManager.getActiveNetworkInfo();
        if (info != null)
        {
            int type = info.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return 2;
            }else if(ConnectivityManager.TYPE_MOBILE == type)
            {
                return 1;
            }
        }
        return 0;
    }

    //程序的版本号
    public static String getVersionName(Context context) throws Exception
    {
        PackageManager packageManager = context.getPackageManager();
        // Looks up this app's own package. A lookup failure surfaces through the declared
        // Exception.
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * 打开APK安装界面
     * @param context 上下文
     * @param filePath 本地APK路径；
     */
    public PendingIntent getContentIntent(Context context, String filePath)
    {
        // Builds an ACTION_VIEW intent with the APK MIME type. On API 24 and above the file is
        // passed as a FileProvider content URI with a read grant, because plain file URIs exposed
        // there throw FileUriExposedException.
        Log.e("tag", "getContentIntent()");
        File apkFile = new File(filePath);
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT>=24) {
            // setFlags replaces all flags, so on this branch only the read grant is set.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context,
                    "com.gdyishenghuo.pocketassisteddoc.file.provider", apkFile);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else
        {
            i.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
                    "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
        // instead of creating a second one.
        PendingIntent pendingintent= PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Unlike getContentIntentTwo, this launches the installer immediately as well as returning
        // the wrapped intent. Any caller reaching it therefore opens the install screen at that
        // moment.
        context.startActivity(i);
        return pendingintent;
    }


    /**
     * 初始化通知栏下载进度条
     */
    public void initNotify(Context context,String result,String msg,int progress,int max)
    {

        //通知栏
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates and stores the manager, builder and RemoteViews that notifyUser later reuses.
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));

        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // The notification is ongoing, so it cannot be swiped away. With auto-cancel also set, it
        // is removed when the user taps it.
        builder.setOngoing(true);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_custom_notifybar);
        builder.setContent(remoteViews);
        remoteViews.setTextViewText(R.id.title, context.getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.content, msg);
        // The percent text is the raw progress, not progress/max. For example, progress 45 shows
        // "45%" whatever max is.
        remoteViews.setTextViewText(R.id.persent, "" + progress + "%");
        remoteViews.setProgressBar(R.id.progress, max, progress, false);

        PendingIntent ii;
        // At 100 or more, getContentIntent is called, which also starts the installer now. Below
        // 100 the tap target is an intent with no component.
        if (progress>=100)              //progress就是数字（0-100）
        {
            ii = getContentIntent(context,downPath);
        }else
        {
            ii = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(ii);
        notification = builder.build();
        // Id 0 is used here and in notifyUser, so each post replaces the previous notification.
        notificationManager.notify(0,notification);
    }

    /**
     * 根据通知栏下载进度顺时变化并且包括下载失败重新下载
     * @param result    result 就是描述  例如：下载完成，下载失败
     * @param msg       msg 表示要展示在通知上的内容
     * @param progress  progress就是数字（0-100）
     */
    public void notifyUser(Context context,String result,String msg,int progress,int max)
    {
        // remoteViews, builder and notificationManager are null until initNotify has run, so that
        // call must come first.
        remoteViews.setTextViewText(R.id.persent, "" + progress + "%");
        remoteViews.setTextViewText(R.id.content, msg);
        remoteViews.setProgressBar(R.id.progress, max, progress, false);

        // This progress-based choice is always overwritten by the msg check below. For example,
        // progress 100 with any other text still ends with the empty intent.
        PendingIntent ii;
        if (progress>=100)
        {
            ii = getContentIntentTwo(context,downPath);
        }else
        {
            ii = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(ii);
        // The exact msg text decides the final tap action. The failure text restarts
        // MainUpdateService through a service PendingIntent, using the URL stored in SharedPreUtil
        // and the DownLoadFailure marker. The finished text wraps the install intent without
        // launching it.
        if (msg.equals("下载失败，点击重新下载"))
        {
            Intent t = new Intent(context,MainUpdateService.class);
            String update = SharedPreUtil.getApkDownloadUrl();
            t.putExtra("apkUrl", update);
            t.putExtra("DownLoadFailure", "DownLoadFailure");
            PendingIntent onin = PendingIntent.getService(context, 0, t, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(onin);
        }else if (msg.equals("下载完成，点击安装"))
        {
            builder.setContentIntent(getContentIntentTwo(context,downPath));
        }else
        {
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent);
        }

        notification = builder.build();
        notificationManager.notify(0,notification);
    }

    /**
     * 获取安装APK的PendingIntent
     * @param filePath 本地APK路径
     */
    public PendingIntent getContentIntentTwo(Context context, String filePath) {
        // Same install intent as getContentIntent, but it only wraps it in a PendingIntent and
        // starts nothing. That is why notifyUser can attach it to the notification without
        // triggering an install.
        Log.e("tag", "getContentIntent()");
        File apkFile = new File(filePath);
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context,
                    "com.gdyishenghuo.pocketassisteddoc.file.provider", apkFile);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // On this pre-24 branch the new-task flag lets the installer start from the
            // notification's context, and the file URI is passed directly.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
                    "application/vnd.android.package-archive");
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls refresh one PendingIntent
        // instead of piling up new ones.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingintent;
    }
}
