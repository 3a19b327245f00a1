/*
 * Maps User objects to the USER table for greenDAO. createTable builds the columns, bindValues
 * writes a User's fields as statement parameters for inserts and updates, and readEntity fills a
 * User from a cursor row. Properties fixes each field's ordinal, which is both the cursor offset
 * and the parameter index minus one, so the three must stay in step.
 */
package com.dravonia.sgame.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravonia.sgame.beans.main.User;

import java.net.URLEncoder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * uid is the primary key (the flag true) and lives in the "_id" column, which as INTEGER
         * PRIMARY KEY is SQLite's alias for the row id.
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Photo = new Property(2, String.class, "photo", false, "PHOTO");
        public final static Property Audio = new Property(3, String.class, "audio", false, "AUDIO");
        public final static Property Sex = new Property(4, int.class, "sex", false, "SEX");
        public final static Property Age = new Property(5, int.class, "age", false, "AGE");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "NICKNAME");
        public final static Property FirstChar = new Property(7, String.class, "firstChar", false, "FIRST_CHAR");
        public final static Property Birthday = new Property(8, long.class, "birthday", false, "BIRTHDAY");
        public final static Property Home = new Property(9, String.class, "home", false, "HOME");
        public final static Property Ltype = new Property(10, int.class, "ltype", false, "LTYPE");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property YxToken = new Property(12, String.class, "yxToken", false, "YX_TOKEN");
        public final static Property Self = new Property(13, boolean.class, "self", false, "SELF");
        /**
         * Boxed types mark columns that may hold NULL, and createTable declares SIGN_IN and
         * N_LAST_UPDATE_TIME without NOT NULL to match.
         */
        public final static Property SignIn = new Property(14, Boolean.class, "signIn", false, "SIGN_IN");
        public final static Property NLastUpdateTime = new Property(15, Long.class, "nLastUpdateTime", false, "N_LAST_UPDATE_TIME");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * each User.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept; with false an existing table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: uid
                "\"TOKEN\" TEXT," + // 1: token
                "\"PHOTO\" TEXT," + // 2: photo
                "\"AUDIO\" TEXT," + // 3: audio
                "\"SEX\" INTEGER NOT NULL ," + // 4: sex
                "\"AGE\" INTEGER NOT NULL ," + // 5: age
                "\"NICKNAME\" TEXT," + // 6: nickname
                "\"FIRST_CHAR\" TEXT," + // 7: firstChar
                "\"BIRTHDAY\" INTEGER NOT NULL ," + // 8: birthday
                "\"HOME\" TEXT," + // 9: home
                "\"LTYPE\" INTEGER NOT NULL ," + // 10: ltype
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"YX_TOKEN\" TEXT," + // 12: yxToken
                "\"SELF\" INTEGER NOT NULL ," + // 13: self
                "\"SIGN_IN\" INTEGER," + // 14: signIn
                "\"N_LAST_UPDATE_TIME\" INTEGER);"); // 15: nLastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Statements are reused, so clearing first makes every parameter skipped below, such as a
        // null string or a null update time, bind as NULL instead of the previous row's value.
        stmt.clearBindings();
        // The parameter index is the property ordinal plus one, since SQL parameters count from 1:
        // uid has ordinal 0 and binds at 1.
        stmt.bindLong(1, entity.getUid());
        bindString(stmt, 2, entity.getToken());
        bindString(stmt, 3, entity.getPhoto());
        bindString(stmt, 4, entity.getAudio());
        stmt.bindLong(5, entity.getSex());
        stmt.bindLong(6, entity.getAge());
        // getNickname() URL-decodes; the column keeps it encoded, so a name holding "+" or "%"
        // reads back the same.
        String nickname = entity.getNickname();
        // The one-argument URLEncoder.encode uses the platform default charset, and "a b+c" is
        // stored as "a+b%2Bc".
        bindString(stmt, 7, nickname == null ? null : URLEncoder.encode(nickname));
        bindString(stmt, 8, entity.getFirstChar());
        stmt.bindLong(9, entity.getBirthday());
        bindString(stmt, 10, entity.getHome());
        stmt.bindLong(11, entity.getLtype());
        stmt.bindLong(12, entity.getStatus());
        bindString(stmt, 13, entity.getYxToken());
        // SELF is NOT NULL, so the boolean goes in as 1 or 0 and reads back as true for any
        // non-zero value.
        stmt.bindLong(14, entity.getSelf() ? 1L: 0L);
        stmt.bindLong(15, entity.getSignIn() ? 1L: 0L);
        // Left unbound when null, so the column stores NULL.
        Long nLastUpdateTime = entity.getNLastUpdateTime();
        if (nLastUpdateTime != null) {
            stmt.bindLong(16, nLastUpdateTime);
        }
    }

    /**
     * Skips the bind for a null value, leaving the NULL that clearBindings set.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // The platform statement is wrapped so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(User entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to every User it attaches; it is null if this DAO was built
        // without a session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the row's first column, "_id", at offset 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each offset is the property ordinal; NOT NULL columns are read directly, while nullable
        // ones are checked with isNull first so they come back as null.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAudio(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        // The stored, URL-encoded form is set as it is.
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFirstChar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBirthday(cursor.getLong(offset + 8));
        entity.setHome(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLtype(cursor.getInt(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setYxToken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSelf(cursor.getShort(offset + 13) != 0);
        // User.isSignIn() unboxes, so a NULL column reads as false.
        entity.setSignIn(!cursor.isNull(offset + 14) && cursor.getShort(offset + 14) != 0);
        // A NULL time stays null rather than becoming 0.
        entity.setNLastUpdateTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Because "_id" is INTEGER PRIMARY KEY, rowId equals the uid that was bound, so this sets
        // the same value back.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // Returns null only for a null entity; uid is a primitive, so every User has a key.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(User entity) {
        // Any call throws, since uid is a primitive and whether a User has a key can't be told
        // from it.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true makes AbstractDao call updateKeyAfterInsert and attach the entity after an insert.
        return true;
    }
    
}
