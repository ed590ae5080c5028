/*
 * Maps GroupMember objects to rows of the GROUP_MEMBER table with a Long key. Properties,
 * createTable, both bindValues overloads and both readEntity overloads share one column order,
 * ordinals 0 to 8. The deleted flag is stored as an INTEGER of 1 or 0. A unique index on
 * MEMBER_KEY keeps any non-null member key to one row. After an insert, updateKeyAfterInsert
 * writes the SQLite-assigned id back into the entity.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brametra.pocketassistedpat.db.GroupMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_MEMBER".
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the 0-based column position: read from cursor column offset + ordinal and
         * bound to statement parameter ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MemberKey is the column behind the unique index that createTable creates.
         */
        public final static Property MemberKey = new Property(1, String.class, "memberKey", false, "MEMBER_KEY");
        public final static Property MemberId = new Property(2, String.class, "memberId", false, "MEMBER_ID");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ContactId = new Property(4, String.class, "contactId", false, "CONTACT_ID");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        public final static Property MemberType = new Property(6, int.class, "memberType", false, "MEMBER_TYPE");
        public final static Property MemberPs = new Property(7, String.class, "memberPs", false, "MEMBER_PS");
        /**
         * Stored as an INTEGER. bindValues writes 1 or 0, and readEntity turns any non-zero value
         * back into true.
         */
        public final static Property Deleted = new Property(8, boolean.class, "deleted", false, "DELETED");
    }


    public GroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statement get IF NOT EXISTS, so
        // calling createTable on an existing schema does nothing. With false, either statement
        // fails if its object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index makes an insert with a member key already in the table fail with a
        // constraint error. SQLite treats NULLs as distinct in a unique index, so any number of
        // rows may have a null member key.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEMBER_KEY\" TEXT," + // 1: memberKey
                "\"MEMBER_ID\" TEXT," + // 2: memberId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"CONTACT_ID\" TEXT," + // 4: contactId
                "\"UID\" TEXT," + // 5: uid
                "\"MEMBER_TYPE\" INTEGER NOT NULL ," + // 6: memberType
                "\"MEMBER_PS\" TEXT," + // 7: memberPs
                "\"DELETED\" INTEGER NOT NULL );"); // 8: deleted
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_MEMBER_MEMBER_KEY ON \"GROUP_MEMBER\"" +
                " (\"MEMBER_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops IDX_GROUP_MEMBER_MEMBER_KEY along with the table, so no separate DROP INDEX
        // is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * Binds column n - 1 to parameter n; memberType at ordinal 6 goes to parameter 7. Keep the
     * SQLiteStatement overload below identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // Resets all parameters to NULL, so each null string skipped below is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String memberKey = entity.getMemberKey();
        // A null memberKey is stored as NULL, which the unique index does not match against other
        // NULLs.
        if (memberKey != null) {
            stmt.bindString(2, memberKey);
        }
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }
        stmt.bindLong(4, entity.getCreateTime());
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(5, contactId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(6, uid);
        }
        stmt.bindLong(7, entity.getMemberType());
 
        String memberPs = entity.getMemberPs();
        if (memberPs != null) {
            stmt.bindString(8, memberPs);
        }
        // true becomes 1 and false 0, which meets the NOT NULL constraint on DELETED.
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, through Android's statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String memberKey = entity.getMemberKey();
        if (memberKey != null) {
            stmt.bindString(2, memberKey);
        }
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }
        stmt.bindLong(4, entity.getCreateTime());
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(5, contactId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(6, uid);
        }
        stmt.bindLong(7, entity.getMemberType());
 
        String memberPs = entity.getMemberPs();
        if (memberPs != null) {
            stmt.bindString(8, memberPs);
        }
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal. deleted is true for any non-zero stored value: 1
        // gives true, 0 gives false.
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // memberKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // memberId
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contactId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uid
            cursor.getInt(offset + 6), // memberType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // memberPs
            cursor.getShort(offset + 8) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Refills an existing entity from the same columns and offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemberKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setContactId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemberType(cursor.getInt(offset + 6));
        entity.setMemberPs(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeleted(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the returned rowId is the stored key. It is set on
        // the entity and returned as the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupMember entity) {
        // A null entity, or one not yet given an id, yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GroupMember entity) {
        // Needs a non-null entity. Returns false until an id has been assigned.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True, matching the setters used by readEntity and updateKeyAfterInsert on existing
        // entities.
        return true;
    }
    
}
