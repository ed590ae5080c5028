/*
 * Maps ContactMode objects to rows of the CONTACT_MODE SQLite table through greenDAO's
 * AbstractDao, keyed by a Long stored in the "_id" column. createTable and dropTable manage the
 * schema, including a unique index on CONTACT_ID. The two bindValues overloads write an entity's
 * twelve fields into an insert or update statement by 1-based parameter index. The readKey and
 * readEntity methods read them back from a cursor by 0-based column offset. Properties, the CREATE
 * TABLE text, the bind indexes and the cursor offsets must all keep the same column order: each
 * bind index is the property ordinal plus one.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brametra.pocketassistedpat.db.ContactMode;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT_MODE".
*/
public class ContactModeDao extends AbstractDao<ContactMode, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable spell out themselves; they
     * do not read this constant.
     */
    public static final String TABLENAME = "CONTACT_MODE";

    /**
     * Properties of entity ContactMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its ordinal 0 is the cursor offset readKey
         * uses, and bind index 1 in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        /**
         * Primitive-typed properties such as this one map to NOT NULL columns, so they always get
         * a bound value and are read without a null check.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ContactType = new Property(3, int.class, "contactType", false, "CONTACT_TYPE");
        public final static Property ExcUid = new Property(4, String.class, "excUid", false, "EXC_UID");
        public final static Property ExcUid2 = new Property(5, String.class, "excUid2", false, "EXC_UID2");
        public final static Property ContactTagId = new Property(6, String.class, "contactTagId", false, "CONTACT_TAG_ID");
        public final static Property DoctorTagId = new Property(7, String.class, "doctorTagId", false, "DOCTOR_TAG_ID");
        public final static Property PsName = new Property(8, String.class, "psName", false, "PS_NAME");
        public final static Property Ingore = new Property(9, int.class, "ingore", false, "INGORE");
        public final static Property Top = new Property(10, int.class, "top", false, "TOP");
        /**
         * Stored as INTEGER holding 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property Deleted = new Property(11, boolean.class, "deleted", false, "DELETED");
    }


    public ContactModeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The constructor DaoSession uses, giving the DAO a reference back to its session.
     */
    public ContactModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statement, so calling with
        // true on an existing schema creates nothing and raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String and Long fields become nullable columns, primitive fields NOT NULL; "_id" as
        // INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted with a null id gets a
        // generated value.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_MODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTACT_ID\" TEXT," + // 1: contactId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"CONTACT_TYPE\" INTEGER NOT NULL ," + // 3: contactType
                "\"EXC_UID\" TEXT," + // 4: excUid
                "\"EXC_UID2\" TEXT," + // 5: excUid2
                "\"CONTACT_TAG_ID\" TEXT," + // 6: contactTagId
                "\"DOCTOR_TAG_ID\" TEXT," + // 7: doctorTagId
                "\"PS_NAME\" TEXT," + // 8: psName
                "\"INGORE\" INTEGER NOT NULL ," + // 9: ingore
                "\"TOP\" INTEGER NOT NULL ," + // 10: top
                "\"DELETED\" INTEGER NOT NULL );"); // 11: deleted
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_MODE_CONTACT_ID ON \"CONTACT_MODE\"" +
                " (\"CONTACT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes IDX_CONTACT_MODE_CONTACT_ID, so no separate
        // DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_MODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactMode entity) {
        // Statements are reused across entities and null fields are skipped rather than bound, so
        // without clearing, a null field would silently take the previous entity's value; cleared
        // parameters bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the rowid that
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getContactType());
 
        String excUid = entity.getExcUid();
        if (excUid != null) {
            stmt.bindString(5, excUid);
        }
 
        String excUid2 = entity.getExcUid2();
        if (excUid2 != null) {
            stmt.bindString(6, excUid2);
        }
 
        String contactTagId = entity.getContactTagId();
        if (contactTagId != null) {
            stmt.bindString(7, contactTagId);
        }
 
        String doctorTagId = entity.getDoctorTagId();
        if (doctorTagId != null) {
            stmt.bindString(8, doctorTagId);
        }
 
        String psName = entity.getPsName();
        if (psName != null) {
            stmt.bindString(9, psName);
        }
        stmt.bindLong(10, entity.getIngore());
        stmt.bindLong(11, entity.getTop());
        // true becomes 1 and false 0; both readEntity methods turn any non-zero value back into
        // true.
        stmt.bindLong(12, entity.getDeleted() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactMode entity) {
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
        stmt.bindLong(4, entity.getContactType());
 
        String excUid = entity.getExcUid();
        if (excUid != null) {
            stmt.bindString(5, excUid);
        }
 
        String excUid2 = entity.getExcUid2();
        if (excUid2 != null) {
            stmt.bindString(6, excUid2);
        }
 
        String contactTagId = entity.getContactTagId();
        if (contactTagId != null) {
            stmt.bindString(7, contactTagId);
        }
 
        String doctorTagId = entity.getDoctorTagId();
        if (doctorTagId != null) {
            stmt.bindString(8, doctorTagId);
        }
 
        String psName = entity.getPsName();
        if (psName != null) {
            stmt.bindString(9, psName);
        }
        stmt.bindLong(10, entity.getIngore());
        stmt.bindLong(11, entity.getTop());
        stmt.bindLong(12, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a cursor whose row starts with other columns, e.g.
        // offset 3 reads "_id" from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactMode readEntity(Cursor cursor, int offset) {
        // Arguments must follow the ContactMode constructor's parameter order; with offset 0,
        // column 1 becomes contactId and column 11 becomes deleted.
        ContactMode entity = new ContactMode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.getLong(offset + 2), // createTime
            cursor.getInt(offset + 3), // contactType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // excUid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // excUid2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contactTagId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // doctorTagId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // psName
            cursor.getInt(offset + 9), // ingore
            cursor.getInt(offset + 10), // top
            cursor.getShort(offset + 11) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactMode entity, int offset) {
        // Refills an existing instance in place instead of creating one, using the same offsets
        // and null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setContactType(cursor.getInt(offset + 3));
        entity.setExcUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExcUid2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContactTagId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDoctorTagId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPsName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIngore(cursor.getInt(offset + 9));
        entity.setTop(cursor.getInt(offset + 10));
        // Any non-zero stored value reads as true, matching the 1/0 written by bindValues.
        entity.setDeleted(cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContactMode entity, long rowId) {
        // Copies the rowid SQLite returned for the insert into the entity, so later updates and
        // deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactMode entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ContactMode entity) {
        // Unlike getKey, this dereferences entity directly, so it requires a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on ContactMode rows through this DAO.
        return true;
    }
    
}
