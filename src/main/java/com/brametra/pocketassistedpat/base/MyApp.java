/*
 * Sets up the app's shared services once per process, in a fixed order. It stores the application
 * context in a static field and warns with a toast when there is no network. It then starts the
 * global helpers, the per-user database, the QR-code library, the image picker, crash reporting,
 * the indexed default EventBus, push messaging and the customer-service SDK. A saved user id gates
 * the user-specific steps: the database and the Stetho inspector start only when it is non-empty,
 * and the push alias only when it is non-null. Unread customer-service counts leave this class as
 * events on the default EventBus.
 */
package com.brametra.pocketassistedpat.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brametra.pocketassistedpat.MyEventBusIndex;
import com.brametra.pocketassistedpat.model.bean.AssistantMsgEvent;
import com.brametra.pocketassistedpat.model.bean.YsfuserBean;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.ImagePicketUtil;
import com.brametra.pocketassistedpat.util.NetworkState;
import com.brametra.pocketassistedpat.util.SharedPreUtil;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.dumpapp.DumperPlugin;
import com.facebook.stetho.inspector.database.DatabaseFilesProvider;
import com.facebook.stetho.inspector.database.SqliteDatabaseDriver;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.module.Database;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyApp extends Application {
    public static MyApp instance;
    private static Context context;
    /**
     * Turns each unread-count change from the customer-service SDK into an AssistantMsgEvent on
     * the default bus. It is held in a field so register and unregister calls pass the same
     * object.
     */
    private UnreadCountChangeListener listener2 = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            EventBus.getDefault().post(new AssistantMsgEvent(count,true));
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because initDatabass, the Stetho provider and getContext() callers all
        // read this static field.
        context = getApplicationContext();

        boolean networkConnected = NetworkState.networkConnected(this);
        if (!networkConnected){
            Toast.makeText(this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        init();
        Global.init(this);
        initDatabass();


        ZXingLibrary.initDisplayOpinion(this);
        initImagePicker();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // Installs the index-backed bus as the default. It must come before any
        // EventBus.getDefault() call, such as listener2's post once the customer-service SDK runs,
        // because installing fails if a default already exists.
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        initJPush();

        initUnicorn();


        // Same preference key as initJPush and initDatabass. With no saved uid, the Stetho
        // inspector is not started at all.
        String uid = SharedPreUtil.getUid(getContext(),
                "com.brametra.pocketassistedpat.login.SP_UID", null);

        if (!TextUtils.isEmpty(uid) && uid != null) {
            initWhatchDateBases(uid);
        }

    }

    /**
     * Starts Stetho so that the inspector also lists the logged-in user's database. That file
     * lives outside the default database folder, so the default listing would miss it.
     */
    private void initWhatchDateBases(String uid) {

        DatabaseFilesProvider databaseFilesProvider = new DatabaseFilesProvider() {//拓展一个数据工厂
            @Override
            public List<File> getDatabaseFiles() {
                //自定义用户数据库文件的查找方法
                List<File> files = new ArrayList<>();
                for (String name : context.databaseList()) {//库里完整名字
                    files.add(context.getDatabasePath(name));
                }


                //添加当前用户的数据库位置
                String dbPath = getContext().getApplicationContext().getDir("Db", Context.MODE_PRIVATE).getAbsolutePath();
                dbPath = dbPath + "/" + uid;
                dbPath = dbPath + "/e_life.db";
                files.add(new File(dbPath));
                return files;
            }
        };

        Stetho.DefaultInspectorModulesBuilder defaultInspectorModulesBuilder = new Stetho.DefaultInspectorModulesBuilder(context).databaseFiles(databaseFilesProvider);
        List<ChromeDevtoolsDomain> chromeDevtoolsDomains = (ArrayList<ChromeDevtoolsDomain>) defaultInspectorModulesBuilder.finish();

        // Swaps the default Database domain, in place by index, for one whose SQLite driver uses
        // the provider above. Without the swap, the extra per-user file would not be inspectable.
        for (int i = 0; i < chromeDevtoolsDomains.size(); i++) {
            if (chromeDevtoolsDomains.get(i) instanceof Database) {
                Database database = new Database();
                database.add(new SqliteDatabaseDriver(this, databaseFilesProvider));
                chromeDevtoolsDomains.set(i, database);
            }
        }
        Iterable<ChromeDevtoolsDomain> fixded = chromeDevtoolsDomains;

        // Returns the adjusted domain list instead of Stetho's defaults, so the custom database
        // listing takes effect.
        Stetho.initialize(
                new Stetho.Initializer(context) {
                    @Override
                    protected Iterable<DumperPlugin> getDumperPlugins() {
                        Stetho.DefaultDumperPluginsBuilder defaultDumperPluginsBuilder = new Stetho.DefaultDumperPluginsBuilder(MyApp.context);
                        return defaultDumperPluginsBuilder.finish();
                    }

                    @Override
                    protected Iterable<ChromeDevtoolsDomain> getInspectorModules() {
                        return fixded;
                    }
                });

    }

    private void initJPush() {
        // With a non-null saved uid, the push alias is set to that uid. The callback only logs the
        // result code.
        String userId = SharedPreUtil.getUid(this, "com.brametra.pocketassistedpat.login.SP_UID", null);
        if (userId != null) {
            JPushInterface.setAlias(context, userId, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.i("JPush", "Jpush status: " + i);
                }
            });
        }

    }




    private void initUnicorn() {
        UICustomization uiCustomization = new UICustomization();
        uiCustomization.titleBackgroundColor=Color.parseColor("#2098fa");
        uiCustomization.titleCenter=true;
        uiCustomization.hideKeyboardOnEnterConsult=true;

        // Builds the default notification and power-saving configs, then attaches the title-bar
        // look before init.
        YSFOptions options = options();

        options.uiCustomization=uiCustomization;

        Unicorn.init(this, "YOUR_QIYU_APP_KEY", options, new UnicornImageLoader() {

            @Nullable
            @Override
            public Bitmap loadImageSync(String s, int i, int i1) {
                return null;
            }

            @Override
            public void loadImage(String s, int i, int i1, ImageLoaderListener imageLoaderListener) {

            }
        });

        // Registers only after Unicorn.init, since the listener belongs to that SDK's running
        // instance.
        addUnreadCountChangeListener(true);

        YSFUserInfo userInfo = new YSFUserInfo();
        String userName = SharedPreUtil.getUserName();
        String phone =  SharedPreUtil.getPhone();
        // Plain string concatenation, so a missing name or phone shows up as "null". For example,
        // null and "138" give "null138".
        userInfo.userId=userName+phone;
        userInfo.authToken = "auth-token-from-user-server";

        YsfuserBean name = new YsfuserBean("real_name",userName);
        YsfuserBean phone_bean = new YsfuserBean("mobile_phone",phone);
        YsfuserBean account_bean = new YsfuserBean("account",userName);
        account_bean.setIndex(0);
        ArrayList<YsfuserBean> ysfuserBeans = new ArrayList<>();
        ysfuserBeans.add(name);
        ysfuserBeans.add(phone_bean);
        ysfuserBeans.add(account_bean);
        // The user data string is the list's toString: bracketed, comma-separated, and formed from
        // each YsfuserBean's own toString.
        String s = ysfuserBeans.toString();

        userInfo.data = s;
        Unicorn.setUserInfo(userInfo);
    }

    /**
     * Passing true registers listener2 with the SDK, and false removes it.
     */
    private void addUnreadCountChangeListener(boolean register) {
        Unicorn.addUnreadCountChangeListener(listener2, register);
    }

    private YSFOptions options() {
        YSFOptions options = new YSFOptions();

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig = config;
        SavePowerConfig powerConfig = new SavePowerConfig();
        options.savePowerConfig=powerConfig;
        return options;
    }

    private void init() {
        instance = this;
    }

    /**
     * Returns null until onCreate has run init().
     */
    public static MyApp getInstance() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files are loadable by the time the
        // SDKs initialise.
        MultiDex.install(this);
    }


    private void initDatabass() {

        String uid = SharedPreUtil.getUid(context,
                "com.brametra.pocketassistedpat.login.SP_UID", null);

        // Opens e_life.db through DbUtil only when a user id is saved, matching the per-user path
        // Stetho looks for.
        if (!TextUtils.isEmpty(uid) && uid != null) {
            DbUtil.init("e_life.db", getContext());
        }


    }

    /**
     * Static access to the application context. It is null before onCreate assigns it.
     */
    public static Context getContext(){
        return context;
    }

    private void initImagePicker() {
        ImagePicketUtil.init();
    }
}
