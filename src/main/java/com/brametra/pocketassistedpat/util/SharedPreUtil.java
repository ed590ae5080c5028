/*
 * Reads and writes the app's key-value settings in one private SharedPreferences file, so every
 * method here sees the same data whether it is given a Context or gets one from
 * MyApp.getContext(). Generic get/save methods take a key from the caller, while the named methods
 * wrap fixed keys for the current user, the avatar, the mall session, the database version and APK
 * updates. Writes through commit() block until the file is written, and writes through apply()
 * update memory at once and reach disk later. Saving a mall id also stamps a session deadline and
 * a reload flag, which needRefreshEshop and needReloadMall read back.
 */
package com.brametra.pocketassistedpat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.MyApp;

/**
 * SharedPreferences 存储数据
 */

public class SharedPreUtil {

    /**
     * Built once, when the class loads, from the external storage root path plus a trailing slash,
     * so callers can append a file name directly. Nothing here creates the directory.
     */
    public static final String originalImgDir = Environment.getExternalStorageDirectory() + "/brametra_cache/";
    /**
     * Every read and write in this class uses this one file name, so changing it would leave
     * values already stored under the old name out of reach.
     */
    private static final String CONFIG_FILE_NAME = "config_brametra_pat";  // sp文件名
    /**
     * Each key below is prefixed with the package name and is private, so the named methods are
     * the normal way to reach it. The generic methods still reach it if a caller passes the same
     * string.
     */
    private static final String APK_PROGRESS = "com.brametra.pocketassistedpat.APK_PROGRESS"; // apk进度
    private static final String KEY_DB_VERSIONS = "com.brametra.pocketassistedpat.KEY_DB_VERSIONS"; // 数据库版本
    private static final String APK_DOWN_URL = "com.brametra.pocketassistedpat.APK_DOWN_URL"; // 下载的apk路径
    private static final String APP_VERSION = "com.brametra.pocketassistedpat.APP_VERSION"; // APP版本
    private static final String OriginalImgBoolean = "com.brametra.pocketassistedpat.OriginalImgBoolean"; // 是否加载原图
    private static final String KEY_USER_PATIENTID = "com.brametra.pocketassistedpat.USER_PATIENTID";      // 保存当前用户ID
    private static final String KEY_USER_NAME = "com.brametra.pocketassistedpat.USER_NAME"; // 保存当前用户姓名
    private static final String KEY_DOCTOR_NUM = "com.brametra.pocketassistedpat.DOCTOR_NUM"; // 检索码
    /**
     * Network avatar key: written by saveHeardIcon and read by getHeardIconPath and
     * getHeardIcon(Context).
     */
    private static final String KEY_HEARD_ICON = "com.brametra.pocketassistedpat.HEARD_ICON"; // 头像---网络路径
    /**
     * Local avatar key: written by saveHeardIconPath and read by getHeardIcon().
     */
    private static final String KEY_HEARD_ICON_PATH = "com.brametra.pocketassistedpat.HEARD_ICON_PATH"; // 头像---本地路径
    private static final String KEY_UID = "com.brametra.pocketassistedpat.UID"; // 当前用户ID
    private static final String KEY_PHONE = "com.brametra.pocketassistedpat.KEY_PHONE"; // 当前手机号码
    private static final String KEY_USER_SEX = "com.brametra.pocketassistedpat.USER_SEX"; // 当前用户性别
    private static final String KEY_ESID = "com.brametra.pocketassistedpat.KEY_ESID"; // 电子商城参数
    private static final String KEY_EUID = "com.brametra.pocketassistedpat.KEY_EUID"; // 电子商城参数
    /**
     * Set to true each time an esid or euid is saved, and read by needReloadMall, which treats a
     * missing value as true.
     */
    private static final String KEY_RELOAD_MALL = "com.brametra.pocketassistedpat.KEY_RELOAD_MALL"; // 刷新商城参数
    // 商城参数失效时间
    private static final String KEY_ESHOP_SESSION_DEATH_TIME = "com.brametra.pocketassistedpat.KEY_ESHOP_SESSION_DEATH_TIME";

    /**
     * Returns defValue only when the key is absent. Reading a key that was stored with another
     * type throws ClassCastException.
     */
    public static String getString(Context ctx, String key, String defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * commit() blocks the calling thread until the file is written, and its success flag is not
     * passed back. A null value removes the key.
     */
    public static void saveString(Context ctx, String key, String value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * putBoolean unboxes the Boolean, so value must not be null.
     */
    public static void saveBoolean(Context ctx, String key, Boolean value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Falls back to defValue when the key has never been written.
     */
    public static int getInt(Context ctx, String key, int defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public static void saveInt(Context ctx, String key, int value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * defValue is unboxed for the lookup and the result is boxed on return, so defValue must not
     * be null.
     */
    public static Long getLong(Context ctx, String key, Long defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * value is unboxed for putLong and must not be null. setEshopSessionDeath stores the mall
     * session deadline through this method.
     */
    public static void saveLong(Context ctx, String key, Long value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * All three strings go into one editor with a single commit, so the token, expiry and uid are
     * written together rather than as three separate file writes.
     */
    public static void saveTokenAndExpireTimeAnduid(Context ctx, String tokenKey, String token, String expireTimeKey, String expireTime, String uidKey, String uid
    ) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(tokenKey, token);
        editor.putString(expireTimeKey, expireTime);
        editor.putString(uidKey, uid);
        editor.commit();
    }

    // 获取token
    public static String getToken(Context ctx, String key, String defValue) {
        // Same lookup as getString with a key from the caller. needRefreshEshop and
        // UpdateUserIconUtils read the login token through here under a fixed literal key.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    // 获取expire_time
    public static String getExpireTime(Context ctx, String key, String defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    // 获取uid
    public static String getUid(Context ctx, String key, String defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * apply() makes the new id visible to getUserPatientId at once, while the disk write finishes
     * in the background.
     */
    public static void saveUserPatientId(String patientId) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_USER_PATIENTID, patientId);
        editor.apply();
    }

    public static String getUserPatientId() {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no id is saved.
        return settings.getString(KEY_USER_PATIENTID, "");
    }

    /**
     * Reads the same file through the given context, so it returns the same value as the
     * no-argument version.
     */
    public static String getUserPatientId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_USER_PATIENTID, "");
    }

    public static void saveUserName(String userName) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.apply();
    }

    public static String getUserName() {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Empty string when unset.
        return settings.getString(KEY_USER_NAME, "");
    }

    public static void saveDoctorNum(String doctorNum) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Null or empty input removes the key instead of storing an empty string, so getDoctorNum
        // then falls back to "".
        if (TextUtils.isEmpty(doctorNum))
            editor.remove(KEY_DOCTOR_NUM);
        else
            editor.putString(KEY_DOCTOR_NUM, doctorNum);
        editor.apply();
    }

    public static String getDoctorNum() {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_DOCTOR_NUM, "");
    }

    public static void saveHeardIcon(String heardIcon) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Same clear-on-empty rule: an empty URL removes the key, and later reads return null.
        if (TextUtils.isEmpty(heardIcon))
            editor.remove(KEY_HEARD_ICON);
        else editor.putString(KEY_HEARD_ICON, heardIcon);
        editor.apply();
    }

    /**
     * 获取头像本地路径
     */
    public static String getHeardIcon() {
        // Reads the key written by saveHeardIconPath, not by saveHeardIcon, and returns null when
        // unset.
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_HEARD_ICON_PATH, null);
    }

    public static void saveHeardIconPath(String heardIcon) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (TextUtils.isEmpty(heardIcon))
            editor.remove(KEY_HEARD_ICON_PATH);
        else editor.putString(KEY_HEARD_ICON_PATH, heardIcon);
        editor.apply();
    }

    /**
     * 获取头像网络路径
     */
    public static String getHeardIconPath() {
        // Reads the key written by saveHeardIcon, and returns null when unset.
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_HEARD_ICON, null);
    }

    public static void saveUserSex(String sex) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Unlike the other savers, null or empty input leaves any earlier value in place instead
        // of removing it, so this method cannot clear the sex.
        if (!TextUtils.isEmpty(sex))
            editor.putString(KEY_USER_SEX, sex);
        editor.apply();
    }

    /**
     * 获取用户性别
     */
    public static String getUserSex() {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_USER_SEX, null);
    }

    /**
     * 获取头像网络路径
     */
    public static String getHeardIcon(Context context) {
        // Reads the same key as getHeardIconPath, through the given context.
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_HEARD_ICON, null);
    }

    public static void saveUid(String uid) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null or empty uid clears the key, so getUid returns null afterwards.
        if (TextUtils.isEmpty(uid)) {
            editor.remove(KEY_UID);
        } else {
            editor.putString(KEY_UID, uid);
        }
        editor.apply();
    }

    /**
     * 获取当前用户ID
     */
    public static String getUid() {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_UID, null);
    }

    public static void savePhone(String phone) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (TextUtils.isEmpty(phone))
            editor.remove(KEY_PHONE);
        else editor.putString(KEY_PHONE, phone);
        editor.apply();
    }

    /**
     * 获取当前手机号码
     */
    public static String getPhone() {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_PHONE, null);
    }

    public static void saveEsid(String esid) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Clearing the esid also drops the session deadline. needRefreshEshop then falls back to
        // its negative default and reports that a refresh is needed whenever a login token exists.
        if (TextUtils.isEmpty(esid)) {
            editor.remove(KEY_ESID);
            editor.remove(KEY_ESHOP_SESSION_DEATH_TIME);
        } else {
            // Runs before the put and commits through its own editor, so the deadline and the
            // reload flag reach disk before this editor's apply(). The two editors change
            // different keys, so neither overwrites the other.
            setEshopSessionDeath();
            editor.putString(KEY_ESID, esid);
        }
        editor.apply();
    }

    public static String getEsid() {
        return MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).getString(KEY_ESID, null);
    }

    public static void saveEuid(String euid) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Mirrors saveEsid: an empty euid is removed together with the shared deadline, and a
        // non-empty one stamps the deadline again.
        if (TextUtils.isEmpty(euid)) {
            editor.remove(KEY_EUID);
            editor.remove(KEY_ESHOP_SESSION_DEATH_TIME);
        } else {
            setEshopSessionDeath();
            editor.putString(KEY_EUID, euid);
        }
        editor.apply();
    }

    public static String getEuid() {
        return MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).getString(KEY_EUID, null);
    }

    // 设置session死亡时间(当前时间后一个半小时)
    private static void setEshopSessionDeath() {
        // Flags the mall for reload each time a new session id is saved.
        saveReloadMall(true);
        // Deadline is now plus 1.5 h, where 1.5 * 60 * 60 * 1000 = 5,400,000 ms. The sum is
        // computed as a double and cast back to long, so now = 1,000,000 gives 6,400,000.
        saveLong(MyApp.getContext(), KEY_ESHOP_SESSION_DEATH_TIME, (long) (System.currentTimeMillis() +
                (1.5 * 60 * 60 * 1000)));
    }

    /**
     * 保存刷新商城标识
     */
    public static void saveReloadMall(boolean needRefresh) {
        saveBoolean(MyApp.getContext(), KEY_RELOAD_MALL, needRefresh);
    }

    /**
     * 判断是否需要刷新电商token
     */
    public static boolean needRefreshEshop() {
        // A missing deadline gives this negative default, and any current time is greater than it.
        long createTime = getLong(MyApp.getContext(), KEY_ESHOP_SESSION_DEATH_TIME, -6666666L);
        String mToken = getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN", null);
        // True only when a login token exists and the current time is past the deadline. With no
        // token the result is false whatever the deadline.
        boolean needRefresh = !TextUtils.isEmpty(mToken) && System.currentTimeMillis() > createTime;
        return needRefresh;
    }

    /**
     * 刷新商城标识
     */
    public static boolean needReloadMall() {
        // Defaults to true, so a mall that has never been flagged counts as needing a reload.
        return getBoolean(MyApp.getContext(), KEY_RELOAD_MALL, true);
    }

    // 保存升级后的数据库版本号
    public static void saveDbVersions(Context ctx, int versionNum) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_DB_VERSIONS, versionNum);
        editor.commit();
    }

    // 读取升级后的数据库版本号
    public static int getDbVersions() {
        // Returns -1 when no version has been saved.
        return MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).
                getInt(KEY_DB_VERSIONS, -1);
    }

    // 保存下载apk进度
    public static void saveApkProgress(Context ctx, int versionNum) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SharedPreUtil.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APK_PROGRESS, versionNum);
        editor.commit();
    }

    // 获取下载进度
    public static int getApkProgress() {
        // Returns -1 until saveApkProgress has stored a value.
        return MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).
                getInt(APK_PROGRESS, -1);
    }

    /**
     * 保存下载的apk路径
     */
    public static void saveApkDownloadUrl(String downloadUrl) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null URL removes the key, as putString with null does, and getApkDownloadUrl then
        // returns null.
        editor.putString(APK_DOWN_URL, downloadUrl);
        editor.commit();
    }

    /**
     * 获取下载的apk路径
     */
    public static String getApkDownloadUrl() {
        return MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).
                getString(APK_DOWN_URL, null);
    }

    /**
     * 保存最新的版本号
     */
    public static void saveAppVersion(String version) {
        SharedPreferences settings = MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APP_VERSION, version);
        editor.commit();
    }

    /**
     * 获取最新的版本号
     */
    public static String getAppVersion() {
        return MyApp.getContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).
                getString(APP_VERSION, null);
    }

    /**
     * 请求原图
     */
    public static boolean getOriginalImgBoolean(Context context) {
        SharedPreferences settings = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so original images stay off until saveOriginalImgBoolean stores true.
        return settings.getBoolean(OriginalImgBoolean, false);
    }

    /**
     * 存储原图标识
     */
    public static void saveOriginalImgBoolean(Context context, Boolean OriginalImg) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // OriginalImg is unboxed and must not be null.
        editor.putBoolean(OriginalImgBoolean, OriginalImg);
        editor.commit();
    }

}
