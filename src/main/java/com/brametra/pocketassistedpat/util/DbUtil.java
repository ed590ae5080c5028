/*
 * Gives one static entry point to the greenDAO session and its table DAOs. It can also run
 * hand-built SQL queries and makes a few lookups on the contact table. The session is created
 * lazily: if init was never called, the default name is recorded and the DaoManager singleton is
 * set up with the application context on first use. Every DAO getter goes through getDaoSession,
 * so callers need no call order. After bulk contact updates, an UpdateEvent is posted on the
 * default EventBus so that listeners refresh.
 */
package com.brametra.pocketassistedpat.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.ContactUserInfo;
import com.brametra.pocketassistedpat.db.DaoManager;
import com.brametra.pocketassistedpat.greendao.gen.ContactGroupsDao;
import com.brametra.pocketassistedpat.greendao.gen.ContactModeDao;
import com.brametra.pocketassistedpat.greendao.gen.ContactUserInfoDao;
import com.brametra.pocketassistedpat.greendao.gen.DaoSession;
import com.brametra.pocketassistedpat.greendao.gen.DoctorInfoDao;
import com.brametra.pocketassistedpat.greendao.gen.FamilyRecordDao;
import com.brametra.pocketassistedpat.greendao.gen.GroupMemberDao;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.greendao.gen.UserInfoDao;
import com.brametra.pocketassistedpat.model.bean.Doctors;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * GreenDao数据库工具类
 */
public class DbUtil {

    /**
     * mDbName, manager and daoSession are shared static state. They are written by init and by the
     * lazy path in getDaoSession.
     */
    private static final String TAG = "DbUtil";

    //数据库名称
    private static String mDbName;
    //默认数据库名,DbUtil未经init()调用时使用此名称
    public static final String DEF_DB_NAME = "e_life.db";
    //greenDao管理类
    public static DaoManager manager;
    public static DaoSession daoSession;

    private DbUtil() {
    }

    /**
     * 初始化Dao
     *
     * @param dbName  数据库名字
     * @param context Dao上下文
     */
    public static void init(String dbName, Context context) {
        // The name is stored here, but the session comes from the DaoManager singleton, which is
        // given only the context.
        mDbName = dbName;
        manager = DaoManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();
    }

    /**
     * 判断是否初始化
     *
     * @return true：已初始化
     */
    private static boolean overInit() {
        // This checks only that a name was recorded, not that a session exists. getDaoSession
        // therefore tests daoSession separately.
        if (mDbName != null)
            return true;
        return false;
    }

    /**
     * 获取Dao管理类
     *
     * @return Dao管理类
     */
    private static DaoSession getDaoSession() {
        //未经init()使用默认数据库名 e_life.db
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        // A null session triggers init with the application context, so the first DAO request on
        // any thread opens the database.
        if (daoSession == null)
            init(mDbName, MyApp.getContext());
        return daoSession;
    }

    //获取UpdateChats表
    public static UpdateChatsDao getUpdateChatsDao() {
        if (!overInit()){
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getUpdateChatsDao();
    }

    public static FamilyRecordDao getFamilyRecordDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getFamilyRecordDao();
    }

    public static ContactUserInfoDao getContactUserInfoDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getContactUserInfoDao();
    }

    public static RecentContactDao getRecentContactDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getRecentContactDao();
    }

    public static UserInfoDao getUserInfoDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getUserInfoDao();
    }

    public static DoctorInfoDao getDoctorInfoDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getDoctorInfoDao();
    }

    public static ContactModeDao getContactModeDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getContactModeDao();
    }

    public static ContactGroupsDao getContactGroupDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getContactGroupsDao();
    }

    public static GroupMemberDao getGroupMemberDao() {
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getGroupMemberDao();
    }

    public static boolean getContactSexByUid(String fromIdOrContactId) {
        boolean sex_man = false;
        try {
            // When no row has this ContactId, unique() returns null. The getSex call then throws a
            // NullPointerException, which is caught, and the default false is returned.
            ContactUserInfo contactUserInfo = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(fromIdOrContactId))
                    .unique();
            // A contact whose sex is null counts as male, as does one stored as "1". Any other
            // stored value gives false.
            if (contactUserInfo.getSex() == null || contactUserInfo.getSex().equals("1"))
                sex_man = true;

        } catch (NullPointerException e) {
        }

        return sex_man;
    }

    public static String getContactAgeByUid(String fromIdOrContactId) {
        // The default "0" is returned when there is no matching row or its age is null.
        String age = "0";
        try {
            ContactUserInfo contactUserInfo = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(fromIdOrContactId))
                    .unique();
            if (contactUserInfo.getAge() != null)
                age = contactUserInfo.getAge();
        } catch (NullPointerException e) {
        }

        return age;
    }

    public static String getTypeByContactId(String contactId) {
        // The type is chosen by the first two characters, so the id must have at least two
        // characters. For example, "cr123" gives TYPE_DOCTOR, "cg9" gives TYPE_GROUP, and an
        // unknown prefix gives TYPE_ALL.
        String contactIdPre = contactId.substring(0, 2);
        String type;
        if (contactIdPre.equals("dp")) {
            // Only "dp" ids need the database. A missing row or a blank filter type gives
            // TYPE_ALL, "TYPE_MINE" is passed through, and any other filter value becomes
            // TYPE_OTHER.
            ContactUserInfo contactUserInfo = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                    .unique();
            if (contactUserInfo == null)
                type = "TYPE_ALL";
            //全部
            else if (contactUserInfo.getFilterType() == null || TextUtils.isEmpty(contactUserInfo.getFilterType()))
                type = "TYPE_ALL";
            else if (contactUserInfo.getFilterType().equals("TYPE_MINE")) {
                type = "TYPE_MINE";
            } else {
                type = "TYPE_OTHER";
            }
        } else if (contactIdPre.equals("cr")) {
            type = "TYPE_DOCTOR";
        } else if (contactIdPre.equals("cg")) {
            type = "TYPE_GROUP";
        } else
            type = "TYPE_ALL";
        return type;
    }

    //用服务端数据更新本地联系人信息
    public static void updateUserData(List<Doctors.ObjBean> usersList) {
        for (Doctors.ObjBean obj : usersList) {
            ContactUserInfo contactUserInfo = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.FromId.eq(obj.getUid())).unique();
            if (contactUserInfo != null) {
                // Empty server fields leave the local value in place. A new head image URL also
                // clears the stored head image path.
                if (!TextUtils.isEmpty(obj.getHeadImage())) {
                    contactUserInfo.setHeadImage(obj.getHeadImage());
                    contactUserInfo.setHeadImagePath("");
                }
                if (!TextUtils.isEmpty(obj.getName()))
                    contactUserInfo.setName(obj.getName());
                if (!TextUtils.isEmpty(obj.getDepartment()))
                    contactUserInfo.setDepartment(obj.getDepartment());

                // Sex is always overwritten with its string form, for example 1 becomes "1".
                contactUserInfo.setSex("" + obj.getSex());
                getContactUserInfoDao().update(contactUserInfo);
            }
        }

        // Posted once after the loop, even when the list is empty or no row matched.
        EventBus.getDefault().post(new UpdateEvent(true, false, ""));
    }

    /**
     * 自定义单表查询
     *
     * @param selectWhat 要查询哪些列，以","分隔
     * @param tableName  查询哪些表，可以是多表以","分隔
     * @param where      查询的条件
     * @param andWhere   要AND的条件，每条格式为：“AND 列名=列值”
     * @return Cursor游标查询结果, MoveToFirst()
     */
    public static Cursor customQuery(String selectWhat, String tableName, String where, String... andWhere) {
        //未经init()使用默认数据库名 e_life.db
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "customQuery: 未初始化，使用默认数据库"+ DEF_DB_NAME);
        }
        // SQL is built by plain concatenation with no bound arguments. For example, ("name", "T",
        // "a=1", "AND b=2") gives SELECT name FROM T WHERE a=1 AND b=2.
        String sql = "SELECT " + selectWhat + " FROM " + tableName;

        // An empty or null where leaves out the WHERE keyword, but the andWhere strings are still
        // appended after the table name.
        if (!TextUtils.isEmpty(where))
            sql = sql + " WHERE " + where;

        if (andWhere.length > 0) {
            for (String s : andWhere) {
                sql = sql + " " + s;
            }
        }
        Cursor query = getDaoSession().getDatabase().rawQuery(sql, null);
        // The result of moveToFirst is ignored, so an empty result set comes back as a cursor with
        // zero rows. The caller owns the returned cursor and closes it.
        query.moveToFirst();
        return query;
    }

    /**
     * 自定义单表查询
     *
     * @param selectWhat 要查询哪些列，以","分隔
     * @param tableName  查询哪些表，可以是多表以","分隔
     * @param where      查询的条件
     * @param andWhere   要AND的条件，每条格式为：“AND 列名=列值”
     * @return Cursor游标查询结果, Cursor还没有移到第一步，需要MoveToFirst()
     */
    public static Cursor customQueryNotMoveToFirst(String selectWhat, String tableName, String where, String... andWhere) {
        //未经init()使用默认数据库名 e_life.db
        if (!overInit()) {
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "customQueryNotMoveToFirst: 未初始化，使用默认数据库"+ DEF_DB_NAME);
        }
        String sql = "SELECT " + selectWhat + " FROM " + tableName;

        if (!TextUtils.isEmpty(where))
            sql = sql + " WHERE " + where;

        if (andWhere.length > 0) {
            for (String s : andWhere) {
                sql = sql + " " + s;
            }
        }
        Cursor query = getDaoSession().getDatabase().rawQuery(sql, null);
        // Same SQL building as customQuery, but the cursor is left before the first row, ready for
        // a moveToNext loop.
        return query;
    }
}
