/*
 * Drives the settings screen: it links rows to phone, password and about screens, clears the app
 * cache, checks for an app update, runs the download and install of a new package, and logs the
 * user out. An update check sends the version name to the server, and the reply in
 * onSuccessCallBack opens a cancelable or forced dialog, then a network confirmation, then starts
 * UpdateService. Download progress returns as DownLoadPushEvent over EventBus and updates both the
 * progress dialog and one shared custom notification. Logout uploads recent contacts as JSON
 * before clearing stored session values and closing the push client and database.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.db.DaoManager;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.model.bean.AllListoryRecentContact;
import com.brametra.pocketassistedpat.model.bean.AppDownLoadEvent;
import com.brametra.pocketassistedpat.model.bean.AppVersionResultBean;
import com.brametra.pocketassistedpat.model.bean.DownLoadPushEvent;
import com.brametra.pocketassistedpat.model.bean.ListoryRecentContact;
import com.brametra.pocketassistedpat.model.protocol.CommonProtocol;
import com.brametra.pocketassistedpat.ui.view.CommonDialog;
import com.brametra.pocketassistedpat.ui.view.CommonDialogTwo;
import com.brametra.pocketassistedpat.ui.view.NormalDialog;
import com.brametra.pocketassistedpat.util.AppManager;
import com.brametra.pocketassistedpat.util.AppUpdate.DownLoadProgressbar;
import com.brametra.pocketassistedpat.util.AppUpdate.UpdateService;
import com.brametra.pocketassistedpat.util.DataCleanManager;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.MyToast;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.brametra.pocketassistedpat.util.UIHelper;
import com.brametra.pocketassistedpat.webSocketservice.PushClient;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.Unicorn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    private LinearLayout change_phone_ll, change_pwd_ll, clear_ll, check_update_ll, about_ll;
    private TextView exit_login, phone_tv, cache_tv;
    private NormalDialog dialog;
    private CommonProtocol mProtocol;
    /**
     * Created once by initNotify and then reused by notifyUser together with the notification,
     * builder and remoteViews fields; notifyUser treats a null manager as the sign that none of
     * these exist yet.
     */
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder builder;
    private RemoteViews remoteViews;
    /**
     * Target of the installer; it is replaced by the path carried in the completion event, and the
     * file here is deleted when the server reports the app is current.
     */
    private String downPath = Environment.getExternalStorageDirectory() + "/AppUpdate/pocketassistedpat.apk";
    /**
     * Passed to UpdateService as the DownLoadFailure extra: empty before any download, "2" after a
     * completed one, "DownLoadFailure" after a failed one.
     */
    private String LoadFailure = "";
    /**
     * Copy of the saved download progress, read when an update check starts; a value of 100 makes
     * the download starters re-show the finished notification instead of building a new one.
     */
    private int numProgress = 0;
    private TextView mStart;
    /**
     * Built once in initView around the progress layout; it is shown when a download starts and
     * hidden on completion or by its own button.
     */
    private AlertDialog dialogProgress;
    private DownLoadProgressbar mProgress;
    private TextView mSize;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        super.setPageTitle("设置");

        //注册事件总线
        EventBus.getDefault().register(this);

        change_phone_ll = (LinearLayout) findView(R.id.change_phone_ll);
        change_pwd_ll = (LinearLayout) findView(R.id.change_pwd_ll);
        clear_ll = (LinearLayout) findView(R.id.clear_ll);
        check_update_ll = (LinearLayout) findView(R.id.check_update_ll);
        about_ll = (LinearLayout) findView(R.id.about_ll);
        phone_tv = (TextView) findView(R.id.phone_tv);
        exit_login = (TextView) findView(R.id.exit_login);
        cache_tv = (TextView) findView(R.id.cache_tv);

        // This local builder shadows the notification builder field and is used only for the
        // progress dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View progress = LayoutInflater.from(this).inflate(R.layout.item_downloadprogressbar, null);
        mStart = (TextView) progress.findViewById(R.id.tv_start);
        mProgress = (DownLoadProgressbar) progress.findViewById(R.id.dp_game_progress);
        mSize = (TextView) progress.findViewById(R.id.tv_size);
        builder.setView(progress);
        dialogProgress = builder.create();
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProgress.dismiss();
                // Only the completed label launches the installer; during a download or after a
                // failure the button just hides the dialog.
                if (mStart.getText().toString().equals("已下载，点击安装")) {
                    getContentIntent(downPath);
                }
            }
        });
    }

    @Override
    public void initListener() {
        change_phone_ll.setOnClickListener(this);
        change_pwd_ll.setOnClickListener(this);
        clear_ll.setOnClickListener(this);
        check_update_ll.setOnClickListener(this);
        about_ll.setOnClickListener(this);
        exit_login.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The protocol object is created here, so every later request in this class, including the
        // update check and the logout upload, depends on initData having run.
        mProtocol = new CommonProtocol();
        mProtocol.getMsgList(callBack(true, true), token);

        if (TextUtils.isEmpty(SharedPreUtil.getPhone())) {
            phone_tv.setText("这里设置手机号码");
        } else {
            phone_tv.setText(SharedPreUtil.getPhone());
        }

        // The shown size is the sum of shared_prefs and the cache directory, computed by
        // getCacheSizeString.
        cache_tv.setText(getCacheSizeString());
        dialog = new NormalDialog(this, "确定清除缓存吗", "取消", "确定", new NormalDialog.NormalListener() {
            @Override
            public void onSure() {
                DataCleanManager.cleanApplicationCache(SettingActivity.this);
                // The label is set to zero directly instead of recomputing the size after
                // cleaning.
                cache_tv.setText("0 kB");
                dialog.closeDialog();
            }

            @Override
            public void onCacel() {
                dialog.closeDialog();

            }
        });

    }

    //定义url
    private String url = "http://downloads.example/doctor.apk";

    private String title23 = "版本更新提示：";
    private String message23 = "发现新版本，请及时更新";
    private String comfirm23 = "立即更新";
    private String cancel23 = "以后再说";

    private String title4 = "版本更新提示：";
    private String message4 = "修复一些Bug，请务必更新";
    private String comfirm4 = "立即更新";

    private String title5 = "版本更新提示：";
    private String message5 = "当前为无效版本，请马上更新";
    private String comfirm5 = "立即更新";

    /**
     * 下载进度事件，在主线程中更新进度对话框和通知栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(DownLoadPushEvent downLoadPushEvent) {
        // isPush() selects the phase: 1 is progress, 2 is completion, and any other value is
        // treated as failure.
        if (downLoadPushEvent.isPush() == 1) {
            long max = downLoadPushEvent.getMax();
            int currentLength = (int) downLoadPushEvent.getCurrent();
            // Sizes are shown in units of 10^6 bytes truncated to one decimal: the int casts and
            // integer divisions drop the remainder before the /10.0, so a max of 5,234,567 gives
            // 5234567/100000 = 52 and 52/10.0 = 5.2 MB.
            float mmax = (float) ((int) max / 100000 / 10.0);
            float cc = (float) (currentLength / 100000 / 10.0);
            mProgress.setMaxValue(mmax); // 设置进度条最大值
            mSize.setText(cc + "MB/" + mmax + "MB");
            mProgress.setCurrentValue(cc); // 设置进度条当前值
            mStart.setText("正在下载");
            // The notification uses the event's own percentage on a 0 to 100 scale, independent of
            // the MB values shown in the dialog.
            notifyUser(getString(R.string.update_download_progressing), getString(R.string.update_download_progressing), downLoadPushEvent.getProgress(), 100);
        } else if (downLoadPushEvent.isPush() == 2) {
            mStart.setText("已下载，点击安装");
            LoadFailure = "2";
            // getContentIntent opens the installer at once; it runs before downPath is updated, so
            // it is given the event's path directly.
            getContentIntent(downLoadPushEvent.getPath());
            // Stored so the dialog button and the notification's install intent both use the
            // completed file.
            downPath = downLoadPushEvent.getPath();
            dialogProgress.dismiss();
            notifyUser("下载完成，点击安装", "下载完成，点击安装", 100, 100);
        } else {
            Intent gointent = new Intent(this, UpdateService.class);
            // Stops the download service on failure; a retry restarts it through the service
            // intent that notifyUser attaches to the failure notification.
            stopService(gointent);
            mStart.setText("下载失败");
            LoadFailure = "DownLoadFailure";
            MyToast.shortToast(getApplicationContext(), "下载失败");
            notifyUser("下载失败，点击重新下载", "下载失败，点击重新下载", downLoadPushEvent.getProgress(), 100);
        }
    }

    /**
     * Creates the manager, builder and custom RemoteViews, fills title, text, percentage and bar,
     * and posts the notification.
     */
    private void initNotify(String result, String msg, int progress, int max) {
        //设置通知管理者
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon( R.mipmap.ic_launcher)
                .setLargeIcon( BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        builder.setAutoCancel(true);//设置是否将通知删除
        builder.setPriority( android.support.v4.app.NotificationCompat.  PRIORITY_MAX);
        builder.setOngoing(true);              //设置为持续通知
        //自定义通知栏样式
        remoteViews = new RemoteViews(getPackageName(), R.layout.my_custom_notifybar);
        builder.setContent(remoteViews);

        //设置通知栏标题
        remoteViews.setTextViewText(R.id.title, getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.content, msg);
        remoteViews.setTextViewText(R.id.persent, progress + "%");
        remoteViews.setProgressBar(R.id.progress, max, progress, false);

        //设置意图
        builder.setContentIntent(progress >= 100 ? getContentIntent(downPath) : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));

        //得到notification对象
        notification = builder.build();

        //发送通知
        notificationManager.notify(0,   notification);

    }

    //更新通知栏的进度和点击意图
    private void notifyUser(String result, String msg, int progress, int max) {
        // A null manager means no notification exists yet; initNotify builds it at 0 percent and
        // the lines below then overwrite it with the real values.
        if (notificationManager == null) {
            initNotify(result, msg, 0, max);
        }
        remoteViews.setTextViewText(R.id.persent, progress + "%");
        remoteViews.setTextViewText(R.id.content, msg);
        remoteViews.setProgressBar(R.id.progress, max, progress, false);
        // This progress-based intent is replaced by the message-based choice below, which runs
        // last and decides the final tap target.
        builder.setContentIntent(progress >= 100 ? getContentIntentTwo(downPath) : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        // Matching is by exact message text: the failure text wires a service intent that restarts
        // UpdateService with the saved URL and the failure flag, the completion text wires the
        // installer, and any other text gets an empty activity intent; for example the progress
        // message at 40 percent ends on the empty intent.
        if (msg.equals("下载失败，点击重新下载")) {
            Intent goIntent = new Intent(this, UpdateService.class);
            String apkDownloadUrl = SharedPreUtil.getApkDownloadUrl();
            goIntent.putExtra("apkUrl", apkDownloadUrl);
            goIntent.putExtra("DownLoadFailure", "DownLoadFailure");
            PendingIntent intent = PendingIntent.getService(this, 0, goIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent);
        } else if (msg.equals("下载完成，点击安装")) {
            builder.setContentIntent(getContentIntentTwo(downPath));
        } else {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notification = builder.build();
        notificationManager.notify(0, notification);
    }

    public PendingIntent getContentIntentTwo(String path) {
        Log.e("tag", "getContentIntent()");

        File apkFile = new File(path);
        //隐式意图 安装apk
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        //安卓7.0以上适配
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.gdyishenghuo.pocketassisteddoc.file.provider", apkFile);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
        }
         /*使用pendingIntent发送启动安装意图*/
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Builds the same intent as getContentIntentTwo but also calls startActivity, so every call
     * opens the system installer right away and the returned PendingIntent is secondary.
     */
    public PendingIntent getContentIntent(String path) {
        Log.e("tag", "getContentIntent()");

        File apkFile = new File(path);
        //隐式意图 安装apk
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        //安卓7.0以上适配
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.gdyishenghuo.pocketassisteddoc.file.provider", apkFile);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
        }
         /*使用pendingIntent发送启动安装意图*/
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        startActivity(installIntent);
        return pendingIntent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v, int viewID) {
        switch (v.getId()) {
            case R.id.change_phone_ll:
                UIHelper.jumpToAndFinish(mContext, ChangePhoneActivity.class);
                break;

            case R.id.change_pwd_ll:
                UIHelper.jumpToAndFinish(mContext, ChangePwdActivity.class);
                break;

            case R.id.clear_ll:
                dialog.show();
                break;

            case R.id.check_update_ll:
                try {
                    // Connectivity is checked first, so no version request is sent while offline.
                    int network = isOpenNetwork();
                    if (network == 0) {
                        MyToast.shortToast(SettingActivity.this, "当前网络已断开或无效，请连接");
                    } else {
                        //请求网络的版本更新数据
                        mProtocol.appVersion2check(callBack(true, true), "android-kdyz-patient", getVersionName());
                        // Read now so the download starters can tell whether an earlier download
                        // already reached 100.
                        numProgress = SharedPreUtil.getApkProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.about_ll:
                UIHelper.jumpToAndFinish(mContext, AboutAppActivity.class);
                break;

            case R.id.idea_btn:
                startActivity(IdeaActivity.class);
                break;

            case R.id.exit_login:
                //退出登录
                //保存历史聊天记录
                saveMessageListory();

                EventBus.getDefault().post(new AppDownLoadEvent(true));
                // Clears token, expiry time and uid under the login preference keys, then blanks
                // the other per-user values so the next login starts empty.
                SharedPreUtil.saveTokenAndExpireTimeAnduid(SettingActivity.this, "com.brametra.pocketassistedpat.login.SP_TOKEN", null, "com.brametra.pocketassistedpat.login.SP_EXPIRETIME", null, "com.brametra.pocketassistedpat.login.SP_UID", "");
                SharedPreUtil.saveHeardIcon("");
                SharedPreUtil.saveReloadMall(true);
                SharedPreUtil.saveEsid("");
                SharedPreUtil.saveEuid("");
                SharedPreUtil.saveUserSex("");
                SharedPreUtil.saveDoctorNum("");
                SharedPreUtil.saveUserName("");
                Unicorn.logout();
                JPushInterface.clearAllNotifications(this);

                // Finishes MainActivity through AppManager, closes the push connection and the
                // database, then opens the login screen.
                AppManager.finishActivity(MainActivity.class);
                PushClient.close();
                DaoManager.closeDataBase();
                UIHelper.jumpToAndFinish(this, LoginActivity.class);
                break;
        }
    }

    //保存历史聊天记录
    private void saveMessageListory() {
        // Loads recent contacts with pinned ones first and newest first, excluding two fixed
        // contact ids built with the "rb" prefix.
        List<RecentContact> list = DbUtil.getRecentContactDao().queryBuilder().orderDesc(RecentContactDao.Properties.IsStick, RecentContactDao.Properties.CreatTime)
                .where(RecentContactDao.Properties.ContactId.notEq("rb" + "00000000000000"), RecentContactDao.Properties.ContactId.notEq("rb" + "00000000000001"))
                .list();

        // With no contacts, nothing is uploaded.
        if (list.size() != 0) {
            AllListoryRecentContact allListoryRecentContact = new AllListoryRecentContact();
            List<ListoryRecentContact> listoryRecentContacts = new ArrayList<>();
            ListoryRecentContact listoryRecentContact;

            int isStick;
            long creatTime;
            for (RecentContact recentContact : list) {
                // The stored pin label is mapped to a number: the exact unpin label gives 0, any
                // other text gives 1.
                if (recentContact.getIsStick().equals("取消置顶")) {
                    isStick = 0;
                } else {
                    isStick = 1;
                }
                int isRead = 0;

                // creatTime is stored as text; a non-numeric value makes parseLong throw
                // NumberFormatException and the upload does not happen.
                creatTime = Long.parseLong(recentContact.getCreatTime());

                // Each entry is sent as unread with a null second field and a trailing 0, keeping
                // the message count from the local row.
                listoryRecentContact = new ListoryRecentContact(recentContact.getContactId(), null, creatTime, recentContact.getOutline(), isRead, recentContact.getMsg_count(), isStick, 0);
                listoryRecentContacts.add(listoryRecentContact);
            }

            Gson gs = new Gson();
            // The list is serialized as a JSON array and sent together with the token.
            String listStr = gs.toJson(listoryRecentContacts);
            mProtocol.saveMsgList(callBack(true, true), token, listStr);

        }

    }

    /**
     * State filled in by onSuccessCallBack and read later when the user presses a dialog button,
     * so the network texts reflect the check that opened the dialog.
     */
    private int network;
    private String networkTitle;
    private String networkMessage;
    private String networkConfirm;
    private String networkCancel;
    private String apkDownloadUrl;

    // 0：无网络，1：移动网络，2：WiFi
    private int isOpenNetwork() {
        // Defaults to 0, so both no active network and any type other than WiFi or mobile, such as
        // Ethernet, are reported as no network.
        int anInt = 0;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                anInt = 2;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                anInt = 1;
            } else {
                anInt = 0;
            }
        }
        return anInt;
    }
    /**
     * 网络状态提示
     */
    private void networkWarn(String title, String message, String comfirm,
                             String cancel, final String url) {
        // Second-step confirmation, reached only on mobile data; confirming starts UpdateService
        // with the URL and the current failure flag, saves the URL for retries, and shows the
        // progress dialog.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(comfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(SettingActivity.this, UpdateService.class);
                intent.putExtra("apkUrl", url);
                intent.putExtra("DownLoadFailure", LoadFailure);
                SharedPreUtil.saveApkDownloadUrl(url);
                startService(intent);
                //调用通知管理器
                if (notificationManager == null) {
                    initNotify(getString(R.string.update_download_start), getString(R.string.update_download_start), 0, 0);
                } else {
                    if (numProgress == 100) {
                        notifyUser("下载完成，点击安装", "下载完成，点击安装", 100, 100);
                    }
                }
                dialogProgress.show();
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        CommonDialog dialog = builder.create();
        // Closable by tapping outside, unlike the forced update dialog in checkVersion2.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Request type 42 is the version check sent from the update row.
        if (reqType == 42) { //获取app的版本信息
            AppVersionResultBean appVersion2checkResultBean = (AppVersionResultBean) data;
            int appstatus = appVersion2checkResultBean.getAppStatus();
            apkDownloadUrl = appVersion2checkResultBean.getDownloadUrl();
            String indexUrl = appVersion2checkResultBean.getIndexUrl();

            // Connectivity is checked again when the reply arrives, since it may have changed
            // after the request.
            network = isOpenNetwork();
            networkTitle = "网络提示：";
            networkMessage = "";
            if (network == 0) {
                MyToast.shortToast(SettingActivity.this, "当前网络已断开或无效，请连接");
            } else {
                if (network == 1) {
                    networkMessage = "当前是移动网络，是否继续下载";
                } else if (network == 2) {
                    networkMessage = "当前是WiFi网络，请放心下载";
                }
                networkConfirm = "确定";
                networkCancel = "取消";

                // Status 1 means current, and any leftover package at downPath is deleted.
                // Statuses 2 and 3 share the cancelable dialog texts, 4 and 5 use the forced
                // dialog with their own texts, and any other status does nothing.
                if (appstatus == 1) {
                    MyToast.shortToast(SettingActivity.this, "当前应用已是最新版本");
                    File file = new File(downPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    // Without a download URL the server's index page is opened in a browser
                    // instead of downloading.
                    if (!TextUtils.isEmpty(apkDownloadUrl)) {
                        if (appstatus == 2) {
                            // 可取消的更新提示
                            checkVersion(network, title23, message23, comfirm23, cancel23, apkDownloadUrl);
                        } else if (appstatus == 3) {
                            checkVersion(network, title23, message23, comfirm23, cancel23, apkDownloadUrl);
                        } else if (appstatus == 4) {
                            // 不可取消的更新提示
                            checkVersion2(network, title4, message4, comfirm4, apkDownloadUrl);
                        } else if (appstatus == 5) {
                            checkVersion2(network, title5, message5, comfirm5, apkDownloadUrl);

                        }
                    } else {
                        //没有下载地址时，用浏览器打开应用首页
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(indexUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            }

        } else if (reqType == 82) { //获取历史消息
            AllListoryRecentContact allListoryRecentContact = (AllListoryRecentContact) data;
            List<ListoryRecentContact> listoryRecentContacts = new ArrayList<ListoryRecentContact>();

        } else if (reqType == 81) {
            if (data.getCode() == 200) {

            }

        }
    }

    /**
     * 直接进行启动下载
     */
    private void downLoadApk(String apkDownloadUrl) {
        //启动下载的服务
        Intent intent = new Intent(SettingActivity.this, UpdateService.class);
        intent.putExtra("apkUrl", apkDownloadUrl);
        intent.putExtra("DownLoadFailure", LoadFailure);
        SharedPreUtil.saveApkDownloadUrl(apkDownloadUrl);
        //调用通知管理器
        if (notificationManager == null) {
            initNotify(getString(R.string.update_download_start), getString(R.string.update_download_start), 0, 0);
        } else {
            if (numProgress == 100) {
                notifyUser("下载完成，点击安装", "下载完成，点击安装", 100, 100);
            }
        }
        startService(intent);
        dialogProgress.show();
    }

    /**
     * 版本检测
     */
    private void checkVersion(final int networrk, String title, String message, String comfirm, String cancel, String url) {
        CommonDialog.Builder builder = new CommonDialog.Builder(SettingActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(comfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // networrk is fixed when the dialog opens: 1 asks for mobile-data confirmation, 2
                // downloads at once, and 0 does not occur because onSuccessCallBack opens this
                // dialog only when a network is present.
                if (networrk == 1) {
                    networkWarn(networkTitle, networkMessage, networkConfirm, networkCancel, url);
                } else if (networrk == 2) {
                    downLoadApk(url);
                }
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * APP因为其它原因，需要用户进行重新下载一次
     */
    private void checkVersion2(final int networrk, String title, String message, String comfirm, final String url) {
        // Forced variant: it has no negative button and touching outside does not close it, so the
        // dialog offers only the update.
        CommonDialogTwo.Builder builder = new CommonDialogTwo.Builder(SettingActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(comfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (networrk == 1) {
                    networkWarn(networkTitle, networkMessage, networkConfirm, networkCancel, url);
                } else if (networrk == 2) {
                    downLoadApk(url);
                }
            }
        });
        //创建CommonDialogTwo
        CommonDialogTwo dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 获取应用的版本号信息
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        // Flag 0 requests basic package info, which is enough for versionName.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    private String getCacheSizeString() {
        String s = "0.0KB";
        try {
            // Sums the shared_prefs folder under the app's data directory and the cache directory;
            // any exception leaves the default "0.0KB".
            String path = "/data/data/" + getApplicationContext().getPackageName() + "/shared_prefs";


            File file1 = new File(path);
            long size1 = DataCleanManager.getFolderSize(file1);
            long size2 = DataCleanManager.getFolderSize(getApplicationContext().getCacheDir());
            s = DataCleanManager.getFormatSize(size1 + size2);

        } catch (Exception e) {
        }
        return s;

    }
}
