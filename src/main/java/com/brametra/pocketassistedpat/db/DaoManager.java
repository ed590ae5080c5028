/*
 * Opens the database of the currently saved user lazily. getDaoSession builds the helper, master
 * and session on first use and returns that same session afterwards. All three are static and
 * shared by every caller. init must run before the first getDaoSession, because the path and
 * helper need the context. closeDataBase resets all three, so the next getDaoSession reopens the
 * file for whichever uid is saved at that time.
 */
package com.brametra.pocketassistedpat.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brametra.pocketassistedpat.greendao.gen.DaoMaster;
import com.brametra.pocketassistedpat.greendao.gen.DaoSession;
import com.brametra.pocketassistedpat.util.DbUtil;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import java.io.File;

/**
 * GreenDao数据库管理类
 * 每个用户一个数据库，文件位于 getDir("Db")/<uid>/e_life.db，例如 app_Db/1001/e_life.db
 */
public class DaoManager {

    private static final String TAG = "DaoManager";

    private static DaoManager manager;
    private static DaoMaster.DevOpenHelper sHelper;
    private static DaoMaster sDaoMaster;
    private static DaoSession sDaoSession;

    private Context context;

    private DaoManager() {
    }

    /**
     * 获取单例
     */
    public static synchronized DaoManager getInstance() {
        if (manager == null) {
            manager = new DaoManager();
        }
        return manager;
    }

    /**
     * 初始化上下文
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 获取DaoSession，数据库未打开时按当前登录用户打开
     */
    public synchronized DaoSession getDaoSession() {
        if (sDaoSession == null) {
            if (sDaoMaster == null) {
                sHelper = new DaoMaster.DevOpenHelper(context, getDbPath());
                sDaoMaster = new DaoMaster(sHelper.getWritableDb());
            }
            sDaoSession = sDaoMaster.newSession();
        }
        return sDaoSession;
    }

    /**
     * 当前用户数据库文件的完整路径
     */
    private String getDbPath() {
        String uid = SharedPreUtil.getUid(context, "com.brametra.pocketassistedpat.login.SP_UID", null);
        File dir = context.getDir("Db", Context.MODE_PRIVATE);
        // With no saved uid, the file sits directly in the Db directory instead of a per-user
        // folder.
        if (!TextUtils.isEmpty(uid)) {
            dir = new File(dir, uid);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = new File(dir, DbUtil.DEF_DB_NAME).getAbsolutePath();
        Log.i(TAG, "getDbPath: " + path);
        return path;
    }

    /**
     * 关闭数据库（退出登录、切换账号前调用）
     */
    public static synchronized void closeDataBase() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        if (sDaoSession != null) {
            // Clearing the session drops its cached entities, so none of the previous user's
            // objects carry over into the next session.
            sDaoSession.clear();
            sDaoSession = null;
        }
        sDaoMaster = null;
    }
}
