/*
 * Stores ContactUserInfo objects in the CONTACT_USER_INFO table through greenDAO's AbstractDao.
 * Every field except the key is a string in a nullable TEXT column, so each one is written and
 * read with the same null check, and a null survives the round trip unchanged. Four places share
 * one column order: the Properties ordinals, the CREATE TABLE statement, the parameter numbers in
 * bindValues, and the cursor positions in readEntity. Adding a field means changing all four in
 * step. The table has no unique index, so the database does not stop two rows from sharing a
 * contactId.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brametra.pocketassistedpat.db.ContactUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT_USER_INFO".
*/
public class ContactUserInfoDao extends AbstractDao<ContactUserInfo, Long> {

    public static final String TABLENAME = "CONTACT_USER_INFO";

    /**
     * Properties of entity ContactUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks _id as the primary key. The remaining nine properties run from ordinal 1
         * to 9, which is their cursor position relative to offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property FromId = new Property(2, String.class, "fromId", false, "FROM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Sex and Age are String properties in TEXT columns, so query conditions on them compare
         * text; for example, "10" sorts before "9".
         */
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(5, String.class, "age", false, "AGE");
        public final static Property Department = new Property(6, String.class, "department", false, "DEPARTMENT");
        public final static Property HeadImage = new Property(7, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property HeadImagePath = new Property(8, String.class, "headImagePath", false, "HEAD_IMAGE_PATH");
        public final static Property FilterType = new Property(9, String.class, "filterType", false, "FILTER_TYPE");
    }


    public ContactUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ContactUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS so an existing table is left as it is. false makes the statement
        // fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared NOT NULL, matching the property types, which are all reference
        // types.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTACT_ID\" TEXT," + // 1: contactId
                "\"FROM_ID\" TEXT," + // 2: fromId
                "\"NAME\" TEXT," + // 3: name
                "\"SEX\" TEXT," + // 4: sex
                "\"AGE\" TEXT," + // 5: age
                "\"DEPARTMENT\" TEXT," + // 6: department
                "\"HEAD_IMAGE\" TEXT," + // 7: headImage
                "\"HEAD_IMAGE_PATH\" TEXT," + // 8: headImagePath
                "\"FILTER_TYPE\" TEXT);"); // 9: filterType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, an absent table causes no error. With false, SQLite reports one.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactUserInfo entity) {
        // Clearing first sets all ten parameters to NULL. Each field below is bound only when
        // non-null, so a null field is stored as NULL rather than as a value from the previous
        // binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter numbers are ordinal plus one: id is parameter 1 and filterType is
            // parameter 10.
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(6, age);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(7, department);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(8, headImage);
        }
 
        String headImagePath = entity.getHeadImagePath();
        if (headImagePath != null) {
            stmt.bindString(9, headImagePath);
        }
 
        String filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(10, filterType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactUserInfo entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind
        // identical positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(6, age);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(7, department);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(8, headImage);
        }
 
        String headImagePath = entity.getHeadImagePath();
        if (headImagePath != null) {
            stmt.bindString(9, headImagePath);
        }
 
        String filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(10, filterType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null for NULL so that a row without a key
        // is not taken for id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactUserInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, the ten values come from columns 0 to 9. With a larger offset, as when
        // this entity's columns follow others in a joined cursor, every position shifts by that
        // amount.
        ContactUserInfo entity = new ContactUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // age
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // department
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // headImage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headImagePath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // filterType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactUserInfo entity, int offset) {
        // Refreshes an existing object in place. Every field is overwritten, with null wherever
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAge(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDepartment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeadImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeadImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFilterType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContactUserInfo entity, long rowId) {
        // Stores the row id SQLite assigned on the entity; a null id at insert time leaves that
        // choice to the database.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactUserInfo entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ContactUserInfo entity) {
        // Requires a non-null entity and reports whether it already carries a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated.
        return true;
    }
    
}
