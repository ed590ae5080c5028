/*
 * Maps ContactGroups objects to rows of the CONTACT_GROUPS SQLite table through greenDAO's
 * AbstractDao, which drives insert, update, load and delete through the hooks below. The
 * Properties list fixes each field's column ordinal. createTable lays the columns out in that
 * order, bindValues writes them as 1-based statement parameters, and both readEntity methods read
 * them back at cursor offset plus ordinal, so all three must stay aligned. The id is the key: it
 * is left null before insert and then filled from the row id SQLite assigns.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brametra.pocketassistedpat.db.ContactGroups;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT_GROUPS".
*/
public class ContactGroupsDao extends AbstractDao<ContactGroups, Long> {

    public static final String TABLENAME = "CONTACT_GROUPS";

    /**
     * Properties of entity ContactGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the key column. Every other property's
         * ordinal is one less than the parameter number bindValues uses; for example, GroupName is
         * ordinal 4 and parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property CreateUid = new Property(3, String.class, "createUid", false, "CREATE_UID");
        public final static Property GroupName = new Property(4, String.class, "groupName", false, "GROUP_NAME");
        public final static Property HeadImage = new Property(5, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property MasterUid = new Property(6, String.class, "masterUid", false, "MASTER_UID");
        /**
         * AutoPass and Deleted, like CreateTime, have primitive types, so their columns are
         * declared NOT NULL and are bound without a null check.
         */
        public final static Property AutoPass = new Property(7, int.class, "autoPass", false, "AUTO_PASS");
        public final static Property Deleted = new Property(8, boolean.class, "deleted", false, "DELETED");
    }


    public ContactGroupsDao(DaoConfig config) {
        super(config);
    }
    
    public ContactGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, both the table and the unique index get IF NOT EXISTS, so a repeat call
        // leaves an existing schema alone. With false, calling this on a database that already has
        // the table makes the CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on CONTACT_ID makes an insert fail if its contactId is already in the
        // table. Rows with a NULL CONTACT_ID do not collide, because SQLite treats NULLs as
        // distinct in unique indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_GROUPS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTACT_ID\" TEXT," + // 1: contactId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"CREATE_UID\" TEXT," + // 3: createUid
                "\"GROUP_NAME\" TEXT," + // 4: groupName
                "\"HEAD_IMAGE\" TEXT," + // 5: headImage
                "\"MASTER_UID\" TEXT," + // 6: masterUid
                "\"AUTO_PASS\" INTEGER NOT NULL ," + // 7: autoPass
                "\"DELETED\" INTEGER NOT NULL );"); // 8: deleted
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_GROUPS_CONTACT_ID ON \"CONTACT_GROUPS\"" +
                " (\"CONTACT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_GROUPS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactGroups entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL rather than as a value left on the reused statement by the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite choose the row id for the INTEGER
        // PRIMARY KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
        stmt.bindLong(3, entity.getCreateTime());
 
        String createUid = entity.getCreateUid();
        if (createUid != null) {
            stmt.bindString(4, createUid);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(6, headImage);
        }
 
        String masterUid = entity.getMasterUid();
        if (masterUid != null) {
            stmt.bindString(7, masterUid);
        }
        stmt.bindLong(8, entity.getAutoPass());
        // The boolean is stored as 1 or 0 in an INTEGER column, and readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactGroups entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; a change
        // to one must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
        stmt.bindLong(3, entity.getCreateTime());
 
        String createUid = entity.getCreateUid();
        if (createUid != null) {
            stmt.bindString(4, createUid);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(6, headImage);
        }
 
        String masterUid = entity.getMasterUid();
        if (masterUid != null) {
            stmt.bindString(7, masterUid);
        }
        stmt.bindLong(8, entity.getAutoPass());
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. A NULL key there yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactGroups readEntity(Cursor cursor, int offset) {
        // Values are read at offset plus ordinal: with offset 2, contactId comes from column 3 and
        // deleted from column 10. The isNull tests keep NULL columns as null instead of 0.
        ContactGroups entity = new ContactGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createUid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // masterUid
            cursor.getInt(offset + 7), // autoPass
            cursor.getShort(offset + 8) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactGroups entity, int offset) {
        // Refills an existing instance in place from the same column positions, overwriting every
        // field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setCreateUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMasterUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAutoPass(cursor.getInt(offset + 7));
        entity.setDeleted(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContactGroups entity, long rowId) {
        // After an insert, the new row id is written into the entity so later updates and deletes
        // can address the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactGroups entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ContactGroups entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null. An entity with no
        // id yet reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on entities of this type.
        return true;
    }
    
}
