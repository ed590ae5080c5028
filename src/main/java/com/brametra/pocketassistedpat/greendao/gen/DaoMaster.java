/*
 * Ties this database's DAO classes together at schema version 16. Static methods create or drop
 * all nine tables, and the constructor registers each DAO class so its configuration lands in
 * daoConfigMap, from which sessions are built. The nested helpers hook table creation into opening
 * the database. DevOpenHelper handles any version change by dropping and recreating every table,
 * so stored data is lost.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 16): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used by both the master and the open helper. When the version stored on the device differs
     * from this one, the helper's onUpgrade runs.
     */
    public static final int SCHEMA_VERSION = 16;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ContactGroupsDao.createTable(db, ifNotExists);
        ContactModeDao.createTable(db, ifNotExists);
        ContactUserInfoDao.createTable(db, ifNotExists);
        DoctorInfoDao.createTable(db, ifNotExists);
        FamilyRecordDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        RecentContactDao.createTable(db, ifNotExists);
        UpdateChatsDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ContactGroupsDao.dropTable(db, ifExists);
        ContactModeDao.dropTable(db, ifExists);
        ContactUserInfoDao.dropTable(db, ifExists);
        DoctorInfoDao.dropTable(db, ifExists);
        FamilyRecordDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        RecentContactDao.dropTable(db, ifExists);
        UpdateChatsDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    /**
     * A DAO class must be registered here, or sessions built from this master will have no
     * configuration for it.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ContactGroupsDao.class);
        registerDaoClass(ContactModeDao.class);
        registerDaoClass(ContactUserInfoDao.class);
        registerDaoClass(DoctorInfoDao.class);
        registerDaoClass(FamilyRecordDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(RecentContactDao.class);
        registerDaoClass(UpdateChatsDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    public DaoSession newSession() {
        // The default Session identity scope means loading the same key twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false, because onCreate runs only on a new database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS tolerates tables that the old version lacked; onCreate then rebuilds every
            // table empty at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
