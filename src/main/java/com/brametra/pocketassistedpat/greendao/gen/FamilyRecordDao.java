/*
 * Maps FamilyRecord objects to rows of the FAMILY_RECORD SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. One column order, ordinals 0 to 12, is shared by Properties,
 * createTable, both bindValues overloads and both readEntity overloads. A column that is added or
 * moved must therefore change in all of them together. Writes go through bindValues, which fills a
 * prepared statement from the entity; reads go through readKey and readEntity, which take a cursor
 * and a column offset. After an insert, updateKeyAfterInsert copies the id SQLite assigned back
 * into the entity, where getKey and hasKey find it.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brametra.pocketassistedpat.db.FamilyRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAMILY_RECORD".
*/
public class FamilyRecordDao extends AbstractDao<FamilyRecord, Long> {

    /**
     * Unquoted table name; createTable and dropTable use the same name, quoted, in their SQL.
     */
    public static final String TABLENAME = "FAMILY_RECORD";

    /**
     * Properties of entity FamilyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the 0-based column position, so Id at 0 is read from cursor column
         * offset + 0 and bound to statement parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PatientId = new Property(1, String.class, "patientId", false, "PATIENT_ID");
        public final static Property PatientNum = new Property(2, String.class, "patientNum", false, "PATIENT_NUM");
        /**
         * The primitive-typed properties (createTime, age, modifyTime, sex) match the NOT NULL
         * columns in createTable; the String and Long ones map to columns that allow NULL.
         */
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property RealName = new Property(4, String.class, "realName", false, "REAL_NAME");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Age = new Property(6, int.class, "age", false, "AGE");
        public final static Property Allergy = new Property(7, String.class, "allergy", false, "ALLERGY");
        public final static Property ModifyTime = new Property(8, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Sex = new Property(9, int.class, "sex", false, "SEX");
        public final static Property RealHeadImage = new Property(10, String.class, "realHeadImage", false, "REAL_HEAD_IMAGE");
        public final static Property CreateUid = new Property(11, String.class, "createUid", false, "CREATE_UID");
        public final static Property CreateHeadImage = new Property(12, String.class, "createHeadImage", false, "CREATE_HEAD_IMAGE");
    }


    /**
     * The second constructor also passes a DaoSession to the base class; this one takes only the
     * DaoConfig.
     */
    public FamilyRecordDao(DaoConfig config) {
        super(config);
    }
    
    public FamilyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has FAMILY_RECORD makes
        // SQLite raise an error instead of skipping the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, INTEGER PRIMARY KEY makes _id an alias of the rowid, so a row inserted with
        // the id left NULL receives a new id. No index is created besides the key.
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PATIENT_ID\" TEXT," + // 1: patientId
                "\"PATIENT_NUM\" TEXT," + // 2: patientNum
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"REAL_NAME\" TEXT," + // 4: realName
                "\"BIRTHDAY\" TEXT," + // 5: birthday
                "\"AGE\" INTEGER NOT NULL ," + // 6: age
                "\"ALLERGY\" TEXT," + // 7: allergy
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 8: modifyTime
                "\"SEX\" INTEGER NOT NULL ," + // 9: sex
                "\"REAL_HEAD_IMAGE\" TEXT," + // 10: realHeadImage
                "\"CREATE_UID\" TEXT," + // 11: createUid
                "\"CREATE_HEAD_IMAGE\" TEXT);"); // 12: createHeadImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement, binding column n - 1 to parameter n: realName at
     * ordinal 4 goes to parameter 5. The SQLiteStatement overload below must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyRecord entity) {
        // Clearing sets every parameter to NULL. A null field skipped below is therefore written
        // as NULL and does not keep a value from an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(2, patientId);
        }
 
        String patientNum = entity.getPatientNum();
        if (patientNum != null) {
            stmt.bindString(3, patientNum);
        }
        // createTime, age, modifyTime and sex are primitives, so they are bound unconditionally
        // and satisfy their NOT NULL columns. The int values widen to long for bindLong.
        stmt.bindLong(4, entity.getCreateTime());
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(5, realName);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        stmt.bindLong(7, entity.getAge());
 
        String allergy = entity.getAllergy();
        if (allergy != null) {
            stmt.bindString(8, allergy);
        }
        stmt.bindLong(9, entity.getModifyTime());
        stmt.bindLong(10, entity.getSex());
 
        String realHeadImage = entity.getRealHeadImage();
        if (realHeadImage != null) {
            stmt.bindString(11, realHeadImage);
        }
 
        String createUid = entity.getCreateUid();
        if (createUid != null) {
            stmt.bindString(12, createUid);
        }
 
        String createHeadImage = entity.getCreateHeadImage();
        if (createHeadImage != null) {
            stmt.bindString(13, createHeadImage);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, parameter for parameter, through Android's
     * own statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(2, patientId);
        }
 
        String patientNum = entity.getPatientNum();
        if (patientNum != null) {
            stmt.bindString(3, patientNum);
        }
        stmt.bindLong(4, entity.getCreateTime());
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(5, realName);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        stmt.bindLong(7, entity.getAge());
 
        String allergy = entity.getAllergy();
        if (allergy != null) {
            stmt.bindString(8, allergy);
        }
        stmt.bindLong(9, entity.getModifyTime());
        stmt.bindLong(10, entity.getSex());
 
        String realHeadImage = entity.getRealHeadImage();
        if (realHeadImage != null) {
            stmt.bindString(11, realHeadImage);
        }
 
        String createUid = entity.getCreateUid();
        if (createUid != null) {
            stmt.bindString(12, createUid);
        }
 
        String createHeadImage = entity.getCreateHeadImage();
        if (createHeadImage != null) {
            stmt.bindString(13, createHeadImage);
        }
    }

    /**
     * Reads only column offset + 0 and returns null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FamilyRecord readEntity(Cursor cursor, int offset) {
        // offset is the position of this table's first column in the cursor row. With offset 0,
        // patientId comes from column 1; with offset 5, from column 6. Nullable columns pass
        // through isNull so NULL becomes a Java null. NOT NULL columns are read straight into
        // primitives. Arguments follow ordinal order 0 to 12.
        FamilyRecord entity = new FamilyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patientId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // patientNum
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // realName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
            cursor.getInt(offset + 6), // age
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // allergy
            cursor.getLong(offset + 8), // modifyTime
            cursor.getInt(offset + 9), // sex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // realHeadImage
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createUid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // createHeadImage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FamilyRecord entity, int offset) {
        // Refills an existing entity from the same offsets as the constructor form above, so the
        // two readEntity methods must read the columns identically.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatientId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPatientNum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setRealName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.getInt(offset + 6));
        entity.setAllergy(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setModifyTime(cursor.getLong(offset + 8));
        entity.setSex(cursor.getInt(offset + 9));
        entity.setRealHeadImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateUid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateHeadImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FamilyRecord entity, long rowId) {
        // rowId is the rowid SQLite reports for the inserted row, and because _id aliases it, it
        // equals the stored key. If the largest _id is 41 and the entity had a null id, the new
        // row usually gets 42, which is set on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FamilyRecord entity) {
        // Returns null both for a null entity and for one that has not been given an id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FamilyRecord entity) {
        // Reads the id directly, so the entity must be non-null. Returns false until an id is set
        // by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True, matching the setters this DAO calls on existing entities in readEntity and
        // updateKeyAfterInsert.
        return true;
    }
    
}
