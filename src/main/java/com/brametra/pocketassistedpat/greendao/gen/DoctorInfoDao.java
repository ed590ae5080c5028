/*
 * Persists DoctorInfo objects in the DOCTOR_INFO table through greenDAO's AbstractDao, one
 * twelve-column row per object. The key is the Long id in _id. The uid text column carries a
 * unique index, so at most one row can hold a given non-null uid. All eleven non-key fields are
 * strings in nullable TEXT columns: bindValues writes each with a null check, and readEntity reads
 * it back at cursor offset plus the property's ordinal. The Properties ordinals, the createTable
 * column list, the parameter numbers and the cursor positions must change together.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brametra.pocketassistedpat.db.DoctorInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOCTOR_INFO".
*/
public class DoctorInfoDao extends AbstractDao<DoctorInfo, Long> {

    public static final String TABLENAME = "DOCTOR_INFO";

    /**
     * Properties of entity DoctorInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the key column used by readKey, getKey and
         * updateKeyAfterInsert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * uid sits at ordinal 1, so it is bound as parameter 2 and read from offset plus 1.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property RecordId = new Property(2, String.class, "recordId", false, "RECORD_ID");
        public final static Property HospitalId = new Property(3, String.class, "hospitalId", false, "HOSPITAL_ID");
        public final static Property HospitalName = new Property(4, String.class, "hospitalName", false, "HOSPITAL_NAME");
        public final static Property Department = new Property(5, String.class, "department", false, "DEPARTMENT");
        public final static Property DoctorTitle = new Property(6, String.class, "doctorTitle", false, "DOCTOR_TITLE");
        public final static Property LearnTitle = new Property(7, String.class, "learnTitle", false, "LEARN_TITLE");
        public final static Property Education = new Property(8, String.class, "education", false, "EDUCATION");
        public final static Property MajorTitle = new Property(9, String.class, "majorTitle", false, "MAJOR_TITLE");
        public final static Property TutorTitle = new Property(10, String.class, "tutorTitle", false, "TUTOR_TITLE");
        /**
         * CloseInfo is the last property, at ordinal 11, matching parameter 12 and the final
         * CREATE TABLE column.
         */
        public final static Property CloseInfo = new Property(11, String.class, "closeInfo", false, "CLOSE_INFO");
    }


    public DoctorInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DoctorInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index creation. With true, a repeat call
        // on an existing schema does nothing; with false, it fails at the CREATE TABLE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of the unique index on UID, inserting a DoctorInfo whose uid already exists
        // fails with a constraint error. Any number of rows may have a NULL uid, since SQLite
        // treats NULLs as distinct there.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"RECORD_ID\" TEXT," + // 2: recordId
                "\"HOSPITAL_ID\" TEXT," + // 3: hospitalId
                "\"HOSPITAL_NAME\" TEXT," + // 4: hospitalName
                "\"DEPARTMENT\" TEXT," + // 5: department
                "\"DOCTOR_TITLE\" TEXT," + // 6: doctorTitle
                "\"LEARN_TITLE\" TEXT," + // 7: learnTitle
                "\"EDUCATION\" TEXT," + // 8: education
                "\"MAJOR_TITLE\" TEXT," + // 9: majorTitle
                "\"TUTOR_TITLE\" TEXT," + // 10: tutorTitle
                "\"CLOSE_INFO\" TEXT);"); // 11: closeInfo
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOCTOR_INFO_UID ON \"DOCTOR_INFO\"" +
                " (\"UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when requested; without it, dropping a missing table is an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DoctorInfo entity) {
        // Resetting the bindings matters because the statement may be reused: a field skipped
        // below as null then goes in as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite chooses the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            // uid is bound as parameter 2. A null uid stays NULL and never collides in the unique
            // index.
            stmt.bindString(2, uid);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(3, recordId);
        }
 
        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(4, hospitalId);
        }
 
        String hospitalName = entity.getHospitalName();
        if (hospitalName != null) {
            stmt.bindString(5, hospitalName);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }
 
        String doctorTitle = entity.getDoctorTitle();
        if (doctorTitle != null) {
            stmt.bindString(7, doctorTitle);
        }
 
        String learnTitle = entity.getLearnTitle();
        if (learnTitle != null) {
            stmt.bindString(8, learnTitle);
        }
 
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(9, education);
        }
 
        String majorTitle = entity.getMajorTitle();
        if (majorTitle != null) {
            stmt.bindString(10, majorTitle);
        }
 
        String tutorTitle = entity.getTutorTitle();
        if (tutorTitle != null) {
            stmt.bindString(11, tutorTitle);
        }
 
        String closeInfo = entity.getCloseInfo();
        if (closeInfo != null) {
            // Parameter 12 is the highest, giving one placeholder per column.
            stmt.bindString(12, closeInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DoctorInfo entity) {
        // Identical logic for Android's SQLiteStatement; the two overloads must stay in sync.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(3, recordId);
        }
 
        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(4, hospitalId);
        }
 
        String hospitalName = entity.getHospitalName();
        if (hospitalName != null) {
            stmt.bindString(5, hospitalName);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }
 
        String doctorTitle = entity.getDoctorTitle();
        if (doctorTitle != null) {
            stmt.bindString(7, doctorTitle);
        }
 
        String learnTitle = entity.getLearnTitle();
        if (learnTitle != null) {
            stmt.bindString(8, learnTitle);
        }
 
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(9, education);
        }
 
        String majorTitle = entity.getMajorTitle();
        if (majorTitle != null) {
            stmt.bindString(10, majorTitle);
        }
 
        String tutorTitle = entity.getTutorTitle();
        if (tutorTitle != null) {
            stmt.bindString(11, tutorTitle);
        }
 
        String closeInfo = entity.getCloseInfo();
        if (closeInfo != null) {
            stmt.bindString(12, closeInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the column at offset, and NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DoctorInfo readEntity(Cursor cursor, int offset) {
        // With offset 5, id comes from column 5, uid from column 6 and closeInfo from column 16.
        // Each isNull test keeps a NULL column as null.
        DoctorInfo entity = new DoctorInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hospitalId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hospitalName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // department
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // doctorTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // learnTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // education
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // majorTitle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tutorTitle
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // closeInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoctorInfo entity, int offset) {
        // Overwrites all twelve fields of the given instance from the row, using the same
        // positions as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHospitalId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHospitalName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDoctorTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLearnTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEducation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMajorTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTutorTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCloseInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DoctorInfo entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DoctorInfo entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DoctorInfo entity) {
        // The entity must not be null here. false means it has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class update existing DoctorInfo rows.
        return true;
    }
    
}
