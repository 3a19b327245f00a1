/*
 * Maps FriendLastChat objects to a two-column table: an INTEGER time, and the user id, which is
 * also the primary key. The Properties ordinals give the column positions that bindValues, readKey
 * and both readEntity methods depend on. The schema string, the bind indexes and the cursor
 * offsets must therefore change together.
 */
package com.dravonia.sgame.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dravonia.sgame.beans.main.FriendLastChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_LAST_CHAT".
*/
public class FriendLastChatDao extends AbstractDao<FriendLastChat, Long> {

    public static final String TABLENAME = "FRIEND_LAST_CHAT";

    /**
     * Properties of entity FriendLastChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property MTime = new Property(0, long.class, "mTime", false, "M_TIME");
        /**
         * The user id is the key and is stored in _id, so each user has at most one row in this
         * table.
         */
        public final static Property MUsrId = new Property(1, long.class, "mUsrId", true, "_id");
    }


    public FriendLastChatDao(DaoConfig config) {
        super(config);
    }
    
    public FriendLastChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "FRIEND_LAST_CHAT" (...), so calling it again on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_LAST_CHAT\" (" +
                "\"M_TIME\" INTEGER NOT NULL ," + // 0: mTime
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 1: mUsrId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_LAST_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendLastChat entity) {
        // Clearing first stops values bound for an earlier entity from carrying over when the
        // compiled statement is reused. Indexes are one-based, with 1 for M_TIME and 2 for _id.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMTime());
        stmt.bindLong(2, entity.getMUsrId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendLastChat entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMTime());
        stmt.bindLong(2, entity.getMUsrId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column. With offset 0 it is read from cursor column 1, and for a
        // row starting at offset 3 it is read from column 4.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public FriendLastChat readEntity(Cursor cursor, int offset) {
        FriendLastChat entity = new FriendLastChat(
            cursor.getLong(offset + 0), // mTime
            cursor.getLong(offset + 1) // mUsrId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendLastChat entity, int offset) {
        entity.setMTime(cursor.getLong(offset + 0));
        entity.setMUsrId(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FriendLastChat entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so the returned rowId is the user
        // id itself.
        entity.setMUsrId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendLastChat entity) {
        if(entity != null) {
            return entity.getMUsrId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FriendLastChat entity) {
        // The key is a primitive long and can never be null, so whether a key is present cannot be
        // tested.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class refresh an existing instance in place through the three-argument
        // readEntity.
        return true;
    }
    
}
