/*
 * Maps UserInfo objects to rows of the SQLite table USER_INFO for greenDAO's AbstractDao, keyed by
 * a nullable Long id. The Properties ordinals, the column order in createTable, the parameter
 * indices in both bindValues methods and the cursor offsets in both readEntity methods all follow
 * one column order, so adding or moving a column means changing all of them together. Writes go
 * from entity through bindValues into a statement, and reads go from a cursor through readEntity.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brametra.pocketassistedpat.db.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * The same name is written out again inside the SQL of createTable and dropTable, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, which readEntity adds to its cursor offset;
         * true marks the primary key, and "_id" is the SQL column name. Id is a boxed Long so an
         * entity that has not been inserted can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * Primitive Java types such as this long map to NOT NULL columns in createTable, and they
         * are bound without a null check.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        public final static Property IdCard = new Property(6, String.class, "idCard", false, "ID_CARD");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(8, int.class, "sex", false, "SEX");
        public final static Property UserType = new Property(9, int.class, "userType", false, "USER_TYPE");
        public final static Property HeadImage = new Property(10, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property Birthday = new Property(11, long.class, "birthday", false, "BIRTHDAY");
        public final static Property PatientId = new Property(12, String.class, "patientId", false, "PATIENT_ID");
        public final static Property Address = new Property(13, String.class, "address", false, "ADDRESS");
        public final static Property Province = new Property(14, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(15, String.class, "city", false, "CITY");
        /**
         * A boolean with no SQL counterpart; it is stored as INTEGER 1 or 0 and read back as true
         * for any non-zero value.
         */
        public final static Property Deleted = new Property(16, boolean.class, "deleted", false, "DELETED");
        public final static Property HeadImagePath = new Property(17, String.class, "headImagePath", false, "HEAD_IMAGE_PATH");
        public final static Property Remark = new Property(18, String.class, "remark", false, "REMARK");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao; the one-argument constructor above leaves it out.
     */
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes in front of the unique index name as well, so with ifNotExists true
        // both statements do nothing on an existing schema, while with false either one fails if
        // its object already exists. The index rejects a second row with the same non-null UID,
        // but SQLite lets several rows keep UID NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes id an alias of SQLite's rowid, so an insert that leaves
        // id unbound (NULL) lets SQLite choose the next key. String fields become nullable TEXT
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"MOBILE\" TEXT," + // 3: mobile
                "\"EMAIL\" TEXT," + // 4: email
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"ID_CARD\" TEXT," + // 6: idCard
                "\"NAME\" TEXT," + // 7: name
                "\"SEX\" INTEGER NOT NULL ," + // 8: sex
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 9: userType
                "\"HEAD_IMAGE\" TEXT," + // 10: headImage
                "\"BIRTHDAY\" INTEGER NOT NULL ," + // 11: birthday
                "\"PATIENT_ID\" TEXT," + // 12: patientId
                "\"ADDRESS\" TEXT," + // 13: address
                "\"PROVINCE\" TEXT," + // 14: province
                "\"CITY\" TEXT," + // 15: city
                "\"DELETED\" INTEGER NOT NULL ," + // 16: deleted
                "\"HEAD_IMAGE_PATH\" TEXT," + // 17: headImagePath
                "\"REMARK\" TEXT);"); // 18: remark
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_INFO_UID ON \"USER_INFO\"" +
                " (\"UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; SQLite drops
        // the UID index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing first resets every parameter to NULL, so a null field that is skipped below
        // stores NULL instead of a value left over from the previous entity bound to this reused
        // statement.
        stmt.clearBindings();
 
        // Each parameter index is the column position plus one, since SQLite parameters start at
        // 1: id at position 0 binds to 1, and remark at 18 binds to 19. A null id leaves parameter
        // 1 NULL, so SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // Primitive fields are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getCreateTime());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(7, idCard);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        stmt.bindLong(9, entity.getSex());
        stmt.bindLong(10, entity.getUserType());
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(11, headImage);
        }
        stmt.bindLong(12, entity.getBirthday());
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(13, patientId);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(14, address);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(15, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(16, city);
        }
        // The boolean is stored as 1L or 0L.
        stmt.bindLong(17, entity.getDeleted() ? 1L: 0L);
 
        String headImagePath = entity.getHeadImagePath();
        if (headImagePath != null) {
            stmt.bindString(18, headImagePath);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(19, remark);
        }
    }

    /**
     * Binds the same values in the same order as the DatabaseStatement overload, but into a plain
     * Android SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getCreateTime());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(7, idCard);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        stmt.bindLong(9, entity.getSex());
        stmt.bindLong(10, entity.getUserType());
 
        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(11, headImage);
        }
        stmt.bindLong(12, entity.getBirthday());
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(13, patientId);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(14, address);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(15, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(16, city);
        }
        stmt.bindLong(17, entity.getDeleted() ? 1L: 0L);
 
        String headImagePath = entity.getHeadImagePath();
        if (headImagePath != null) {
            stmt.bindString(18, headImagePath);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(19, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, without building an entity; a NULL column gives
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so its columns need not
        // start at 0; for example, offset 5 reads id from column 5 and remark from column 23.
        // Nullable columns are checked with isNull first, while NOT NULL columns are read
        // directly. The constructor arguments are positional, so their order must follow the
        // parameters of UserInfo's constructor.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // idCard
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.getInt(offset + 8), // sex
            cursor.getInt(offset + 9), // userType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // headImage
            cursor.getLong(offset + 11), // birthday
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // patientId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // address
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // province
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // city
            cursor.getShort(offset + 16) != 0, // deleted
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // headImagePath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // remark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Fills an existing object in place instead of allocating a new one, and overwrites every
        // field, including id, with the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdCard(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.getInt(offset + 8));
        entity.setUserType(cursor.getInt(offset + 9));
        entity.setHeadImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBirthday(cursor.getLong(offset + 11));
        entity.setPatientId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProvince(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCity(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any non-zero value reads as true, matching the 1 or 0 that bindValues writes.
        entity.setDeleted(cursor.getShort(offset + 16) != 0);
        entity.setHeadImagePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRemark(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Stores the row id that SQLite assigned into the entity, so later updates and deletes by
        // key find the row. For example, the first insert of an entity with a null id into an
        // empty table gets rowId 1, and the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserInfo entity) {
        // Unlike getKey, this calls a method on entity directly, so the entity passed must be
        // non-null; the result is true once an id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that UserInfo objects can be changed in place, which the
        // setter-based readEntity overload does.
        return true;
    }
    
}
